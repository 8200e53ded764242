package com.melrelix.esl.cloud

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.component.login.cloudtag.activity.LoginActivity
import com.melrelix.esl.component.store.cloudtag.R
import com.melrelix.esl.component.store.cloudtag.activity.HomeActivity
import com.melrelix.esl.component.user.cloudtag.fragment.PersonalFragmentMy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The store home from the app's start: login, the paged store list, search, the "my" tab, token expiry. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val server = Cloud.server()
    private val app = RuntimeEnvironment.getApplication()

    /** Logs in as a new user would, with the permissions granted and Bluetooth on; returns the home screen. */
    private fun loginToHome(): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        DataStoreUtil.putData("FIRST_START_UP", true)
        val login = Screens.open(app.packageManager.getLaunchIntentForPackage(app.packageName))
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_account).setText("demo")
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_password).setText("demo123")
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_ip).setText(Cloud.HOST)
        login.tap(com.melrelix.esl.component.login.cloudtag.R.id.ll_url)
        login.tap(com.melrelix.esl.component.login.cloudtag.R.id.btn_login)
        // The login screen finishing marks that login succeeded and the next screen was started.
        Cloud.until { login.isFinishing }
        val home = Screens.open(shadowOf(app).nextStartedActivity)
        assertEquals(HomeActivity::class.java, home.javaClass)
        return home
    }

    private fun Activity.tap(id: Int) {
        // A 500 ms gap is kept before every tap, and the looper is idled afterwards so the work
        // the click posts runs before the caller reads the screen.
        Thread.sleep(500)
        window.decorView.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.list(): RecyclerView = findViewById(R.id.rv_belong)

    /** The store names the list shows on screen. */
    private fun Activity.shownStores(): List<String> {
        val list = list()
        // Exact specs let the list attach only the rows that fit, so the names read are the ones
        // on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_item_belong_title).text.toString()
        }
    }

    @Test
    fun loginLeadsToThePagedStoreListWithSearchAndTheMyTab() {
        val home = loginToHome()
        Cloud.until { (home.list().adapter?.itemCount ?: 0) > 0 }
        // The first page holds 30 stores; scrolling to index 29, the last of them, loads a further
        // page, bringing the total to 33.
        assertEquals(30, home.list().adapter!!.itemCount)
        assertEquals("Hill Store 1", home.shownStores().first())
        assertTrue(ConstantData.screenInfoMap.containsKey("213"))

        home.list().scrollToPosition(29)
        Cloud.until { home.list().adapter!!.itemCount == 33 }

        home.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("harbor")
        // All 7 results for harbor must fit on the 800-pixel list, since shownStores reads only
        // the attached rows.
        Cloud.until { home.list().adapter!!.itemCount == 7 && home.shownStores().size == 7 }
        assertTrue(home.shownStores().all { it.contains("Harbor") })

        home.tap(R.id.ll_home_bottom_my)
        // The tab fragments live in the child manager of home's first fragment; single { isVisible
        // } picks the tab now showing.
        val personal = (home as HomeActivity).supportFragmentManager.fragments[0].childFragmentManager.fragments
            .single { it.isVisible }
        assertTrue(personal is PersonalFragmentMy)
        Cloud.until { Screens.tree(personal.requireView()).contains("Fresh Market Ltd") }

        home.tap(R.id.ll_home_bottom_belong)
        // The list still holds the harbor results, and picking the first row is expected to select
        // store s5, Harbor Store 5.
        home.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Cloud.until { ConstantData.belongItemData != null }
        assertEquals("s5", BaseApplication.storeId)
        assertEquals("Harbor Store 5", ConstantData.storeName)
    }

    @Test
    fun anExpiredTokenLeadsBackToLogin() {
        val home = loginToHome()
        Cloud.until { (home.list().adapter?.itemCount ?: 0) > 0 }
        // The tokens expire only after the list has loaded, so the search below is the first
        // request to be refused.
        server.state().expireTokens()

        home.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("hill")
        Cloud.until { home.isFinishing }
        var screen: Activity = home
        // Every newly started intent is followed, because screens may open in a chain; the wait
        // ends once a login activity is current and not finishing.
        Cloud.until {
            shadowOf(app).nextStartedActivity?.let { screen = Screens.open(it) }
            screen is LoginActivity && !screen.isFinishing
        }
    }
}
