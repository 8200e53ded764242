/*
 * Drives the launcher screen under Robolectric. Helpers fill the three fields, tap with a pause
 * and run the main looper, and read the toast a login attempt leaves. The tests cover the
 * first-start agreement dialog and the order of the form's refusals, a good login that saves the
 * form and the server history, and the launcher route reopening the login screen. Preferences
 * written through DataStoreUtil set up or check each case.
 */
package com.melrelix.esl.cloud

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.login.cloudtag.R
import com.melrelix.esl.component.login.cloudtag.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The login screen from the app's start, as a user types and taps, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    /**
     * JUnit makes a fresh instance for each test method, so Cloud.server() is called once before
     * every test.
     */
    init {
        Cloud.server()
    }

    private fun start(): Activity {
        val context = RuntimeEnvironment.getApplication()
        // The intent the package manager reports as the app's launch intent, so the activity the
        // manifest marks as launcher is the one opened.
        return Screens.open(context.packageManager.getLaunchIntentForPackage(context.packageName))
    }

    private fun Activity.type(account: String, password: String, server: String) {
        // Text is set on the fields directly, with no key events; an empty string leaves a field
        // blank for the refusal checks.
        findViewById<EditText>(R.id.login_input_account).setText(account)
        findViewById<EditText>(R.id.login_input_password).setText(password)
        findViewById<EditText>(R.id.login_input_ip).setText(server)
    }

    /** A tap, after the half second in which the app drops a second tap of the same button. */
    private fun Activity.tap(id: Int) {
        Thread.sleep(500)
        window.decorView.findViewById<View>(id).performClick()
        // Runs what the click posted to the main thread, so its toast, dialog or next screen
        // exists when the caller looks.
        ShadowLooper.idleMainLooper()
    }

    /** What the login button answers, as a toast. */
    private fun Activity.refusal(account: String, password: String, server: String): String {
        type(account, password, server)
        // Cleared first so the wait below ends only on this tap's toast; a toast left from an
        // earlier attempt would otherwise pass the wait at once and be returned instead.
        ShadowToast.reset()
        tap(R.id.btn_login)
        Cloud.until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun firstStartAsksForTheAgreementThenEachCheckRefuses() {
        val login = start()
        // The agreement dialog comes up on first start, so its OK button is waited for before the
        // tap.
        Cloud.until { login.window.decorView.findViewById<View>(R.id.tv_dialog_btn_ok) != null }
        login.tap(R.id.tv_dialog_btn_ok)
        assertTrue(DataStoreUtil.getBoolData("FIRST_START_UP"))

        // Until ll_url is tapped, the agreement refusal comes first even for a valid form. After
        // that tap, each case keeps demo, demo123 and Cloud.HOST but for one field, so each
        // refusal names that field's check. The wrong password passes every local check and brings
        // back the server's message.
        assertEquals(login.getString(R.string.agree_agreement), login.refusal("demo", "demo123", Cloud.HOST))
        login.tap(R.id.ll_url)
        assertEquals(login.getString(R.string.input_account_text), login.refusal("", "demo123", Cloud.HOST))
        assertEquals(login.getString(R.string.input_password_text), login.refusal("demo", "", Cloud.HOST))
        assertEquals(login.getString(R.string.input_ip_address_text), login.refusal("demo", "demo123", ""))
        assertEquals(login.getString(R.string.no_need_input_http), login.refusal("demo", "demo123", "http://127.0.0.1"))
        assertEquals(login.getString(R.string.please_input_no_port), login.refusal("demo", "demo123", "127.0.0.1:5083"))
        assertEquals(login.getString(R.string.input_url_error), login.refusal("demo", "demo123", "bad host"))
        assertEquals(login.getString(R.string.host_error), login.refusal("demo", "demo123", "bad/host"))
        assertEquals("Wrong account or password", login.refusal("demo", "demo124", Cloud.HOST))
        // None of the refusals closed the screen.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun goodLoginSavesTheFormAndKeepsEarlierServers() {
        // Marking the first start as done keeps the agreement dialog from showing.
        DataStoreUtil.putData("FIRST_START_UP", true)
        DataStoreUtil.putData("ip_address_array", "[\"localhost\"]")
        val login = start()
        login.tap(R.id.rl_more)
        assertTrue(Screens.tree(login.window.decorView).contains("\"localhost\""))

        login.type("demo", "demo123", Cloud.HOST)
        login.tap(R.id.ll_url)
        login.tap(R.id.btn_login)
        Cloud.until { login.isFinishing }

        assertEquals("demo", DataStoreUtil.getStringData("account"))
        // The account is kept, but the password is saved empty.
        assertEquals("", DataStoreUtil.getStringData("password"))
        assertEquals(Cloud.HOST, DataStoreUtil.getStringData("ip_address"))
        // The server just used is put ahead of the saved localhost entry.
        assertEquals("[\"127.0.0.1\",\"localhost\"]", DataStoreUtil.getStringData("ip_address_array"))
        assertEquals("3.2.0", VersionUtil.serverVersion)
    }

    @Test
    fun theLauncherRouteLeadsBackToLogin() {
        DataStoreUtil.putData("FIRST_START_UP", true)
        start().finish()
        RouterHelper.navigation("/Common_app/launcher")
        val next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java, Screens.open(next).javaClass)
    }
}
