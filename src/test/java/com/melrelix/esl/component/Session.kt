package com.melrelix.esl.component

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.Md5Util
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.network.JsonRequestBodies
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helpers: a logged-in user, as the login screen and the store list leave the app; screens opened by route. */
object Session {
    private val application get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Logs in as demo through the app's view model, and keeps the server's version as the login screen does. */
    fun login(): UserViewModel {
        JsonRequestBodies.setLoginEnabled(false)
        val viewModel = UserViewModel()
        assertEquals(200, runBlocking { Cloud.await(viewModel.login("demo", Md5Util.md5("demo123"), Cloud.HOST)) }.msgCode)
        VersionUtil.setVersion(runBlocking { viewModel.getSystemVersion() }.data)
        return viewModel
    }

    /** What tapping a store in the store list does, then the screen that opens. */
    fun openStore(viewModel: UserViewModel, id: String): Activity {
        val store = runBlocking { viewModel.listPageAll("") }.data!!.single { it.id == id }
        assertEquals(200, runBlocking { viewModel.getStoreInfo(store.id) }.msgCode)
        ConstantData.belongItemData = store
        BaseApplication.storeId = store.id
        ConstantData.storeName = store.name ?: ""
        return open("/CloudTag_store/overview")
    }

    /** Navigates to [path] as the screens do, and starts the activity it leads to. */
    fun open(path: String): Activity {
        RouterHelper.navigation(path)
        return Screens.open(next())
    }

    fun next(): Intent? = application.nextStartedActivity

    /** A tap, after the half second in which the screens drop a second tap. */
    fun tap(view: View) = tapLaidOut { view }

    /** A selection screen's action [button]: hidden on opening, shown once [item] is selected, hidden when that is undone. */
    fun selectionShows(button: View, item: () -> View) {
        assertEquals(View.GONE, button.visibility)
        tapLaidOut(item)
        assertEquals(View.VISIBLE, button.visibility)
        tapLaidOut(item)
        assertEquals(View.GONE, button.visibility)
    }

    /** A tap on a view found after the wait, as a later layout pass (an image arriving) may replace it. */
    fun tapLaidOut(view: () -> View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        Thread.sleep(500)
        view().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
