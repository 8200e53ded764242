/*
 * Opens the personal tab and the user screens as a logged-in user taps through them, against
 * Cloud's server. Exits is registered on the default EventBus to count ExitToLoginEvents and keep
 * the automatic-login flag as it stood when each was posted. confirm waits for the question
 * dialog's confirm view and taps it, and most flows go through it. Session.next() shows which
 * screen each tap started. Teardown unregisters Exits, clears dialogs, resets the automatic login
 * and restores the default locale, since all of these outlive a test.
 */
package com.melrelix.esl.component.user

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.Routes
import com.blankj.utilcode.util.LanguageUtils
import com.donkingliang.labels.LabelsView
import com.kongzue.dialogx.interfaces.BaseDialog
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.ui.WebActivity
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.util.FunctionSettingHelper
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.util.ServiceFactory
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.user.cloudtag.R
import com.melrelix.esl.component.user.cloudtag.activity.AccountInfoActivity
import com.melrelix.esl.component.user.cloudtag.activity.FunctionSettingActivity
import com.melrelix.esl.component.user.cloudtag.activity.LanguageListActivity
import com.melrelix.esl.component.user.cloudtag.activity.SettingActivity
import com.melrelix.esl.component.user.cloudtag.activity.VersionActivity
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The personal tab and the user's screens, as a logged-in user taps through them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserScreensTest {
    /**
     * A field initializer, so each test instance has its own server, whose state() the tests read.
     */
    private val server = Cloud.server()

    /** The ExitToLoginEvents posted; the store home's handler is another screen's. */
    class Exits {
        // Incremented once for each event posted while registered.
        var count = 0
        // Kept as it was when the event arrived, since later steps clear
        // ConstantData.needAutoLogin.
        var autoLogin = false

        // With no thread mode given, EventBus calls this on the posting thread before post
        // returns.
        @Subscribe
        fun on(event: ExitToLoginEvent) {
            count++
            autoLogin = ConstantData.needAutoLogin
        }
    }

    private val exits = Exits().also { EventBus.getDefault().register(it) }

    /** Screens left open, the language picked and the automatic login are the app's statics: back as they were. */
    @After
    fun unregister() {
        EventBus.getDefault().unregister(exits)
        // Dismisses the DialogX dialogs that confirm() left behind.
        BaseDialog.cleanAll()
        // Reset because the language test leaves it set.
        ConstantData.needAutoLogin = false
        Locale.setDefault(locale)
    }

    companion object {
        /**
         * Read once when the class is loaded, before any test changes it, so every test restores
         * the same default.
         */
        private val locale = Locale.getDefault()
    }

    /**
     * Searches the window's decor view, so views outside the content frame are found too.
     */
    private fun Activity.view(id: Int): View = window.decorView.findViewById(id)

    private fun Activity.text(id: Int) = (view(id) as TextView).text.toString()

    /** Confirms the app's question dialog. */
    private fun Activity.confirm() {
        // The dialog appears after the tap that asks for it, so the test waits for its confirm
        // view before tapping.
        Cloud.until { window.decorView.findViewById<View>(com.melrelix.esl.common.tag.R.id.tv_set2) != null }
        Session.tap(view(com.melrelix.esl.common.tag.R.id.tv_set2))
    }

    private fun personalTab(): Activity {
        // A bare AppCompatActivity hosts the fragment the user service supplies.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ServiceFactory.userService!!.getPersonalFragment(null)).commitNow()
        return home
    }

    @Test
    fun thePersonalTabShowsTheUserAndOpensEachRow() {
        Session.login()
        val tab = personalTab()
        // The user's name arrives from the server later, so the test waits for it first.
        Cloud.until { tab.text(R.id.tv_person_user_name).isNotEmpty() }
        assertEquals("demo", tab.text(R.id.tv_person_user_name))
        assertEquals("Fresh Market Ltd", tab.text(R.id.tv_person_user_address))
        Cloud.until { (tab.view(R.id.iv_person_user_picture) as ImageView).drawable != null }

        // The collect row's screen is looked up in ARouter's route table by its path.
        val rows = mapOf(R.id.ll_account_info to AccountInfoActivity::class.java, R.id.ll_version to VersionActivity::class.java,
            R.id.ll_setting to SettingActivity::class.java, R.id.ll_collect to Routes.destination("/CloudTag_tag/CollectDeviceList"))
        rows.forEach { (row, screen) ->
            Session.tap(tab.view(row))
            assertEquals(screen.name, Session.next()!!.component!!.className)
        }

        Session.tap(tab.view(R.id.ll_gateway_configuration))
        // The gateway row starts nothing until its dialog is confirmed; then a browser intent
        // opens the gateway's login page.
        assertEquals(null, Session.next())
        tab.confirm()
        val browser = Session.next()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://192.168.99.1/#/login", browser.dataString)
    }

    @Test
    fun thePersonalTabSendsAnEndedSessionBackToLogin() {
        Session.login()
        // Tokens expire before the tab opens, so its first request fails and an ExitToLoginEvent
        // is expected.
        server.state().expireTokens()
        personalTab()
        Cloud.until { exits.count > 0 }
    }

    @Test
    fun accountInfoShowsTheUserAndLogoutGoesBackToLogin() {
        Session.login()
        val info = Session.open("/CloudTag_user/info")
        assertEquals(listOf("Fresh Market Ltd", "demo", "13800000001", "demo@shop.example"),
            listOf(R.id.tv_merchant_name, R.id.tv_account_name, R.id.tv_phone_number, R.id.tv_email).map { info.text(it) })

        Session.tap(info.view(R.id.btn_bottom))
        info.confirm()
        assertTrue(info.isFinishing)
        assertEquals(1, exits.count)
        // Logging out leaves the stored userId in place.
        assertEquals("u1", DataStoreUtil.getStringData("userId"))
    }

    @Test
    fun deletingTheAccountEndsItsSessionsAndForgetsTheLogin() {
        Session.login()
        DataStoreUtil.putData("account", "demo")
        // Stored so the test can check that deleting the account wipes them.
        DataStoreUtil.putData("password", "demo123")
        // Taken before the delete, to check that the server dropped this session.
        val session = BaseApplication.token
        val info = Session.open("/CloudTag_user/info")
        Session.tap(info.view(R.id.ll_logout))
        info.confirm()
        Cloud.until { info.isFinishing }

        assertEquals(1, exits.count)
        assertTrue(!server.state().tokens.containsKey(session))
        // Account, password and token all read back cleared.
        assertEquals(listOf("", "", ""), listOf("account", "password", "token").map { DataStoreUtil.getStringData(it) })
    }

    @Test
    fun settingsLeadToTheLanguagesAndTheFunctions() {
        // No login is needed to reach the settings screen.
        val settings = Session.open("/CloudTag_user/setting")
        Session.tap(settings.view(R.id.ll_language))
        assertEquals(LanguageListActivity::class.java.name, Session.next()!!.component!!.className)
        Session.tap(settings.view(R.id.ll_function_setting))
        assertEquals(FunctionSettingActivity::class.java.name, Session.next()!!.component!!.className)
    }

    /** Picks row [row] of the language list and saves it. */
    private fun pickLanguage(row: Int): Activity {
        val languages = Session.open("/CloudTag_user/languageList")
        val list = languages.view(R.id.rv_language) as RecyclerView
        // Tapping a row picks it; the title bar's right button saves, and confirm accepts the
        // dialog.
        Session.tap(list.getChildAt(row))
        Session.tap(languages.view(com.melrelix.common.R.id.tv_title_right))
        languages.confirm()
        return languages
    }

    @Test
    fun aPickedLanguageIsAppliedAndTheAppLogsInAgainByItself() {
        Session.login()
        assertEquals("en", ConstantData.language)
        val home = Routes.destination("/CloudTag_store/home").name
        // Row 2 is expected to be Spanish, as the assertions below check.
        val languages = pickLanguage(2)
        Cloud.until { languages.isFinishing }

        // The server records the picked language.
        assertEquals("es", server.state().language)
        assertEquals(Locale("es"), LanguageUtils.getAppliedLanguage())
        assertEquals(1, exits.count)
        // The automatic login was requested when the exit was posted.
        assertTrue(exits.autoLogin)

        // Utilcode's language change may restart the app's screens itself; else the store home's handler opens the
        // launcher. Either start goes on to the store home, whose tabs are now in Spanish.
        var next = generateSequence { Session.next() }.firstOrNull { it.component!!.className == home }
        // When no screen started the home, the launcher is opened and each screen it starts is
        // built in turn until one starts the store home.
        if (next == null) {
            RouterHelper.navigation("/Common_app/launcher")
            next = Session.next()
            while (next!!.component!!.className != home) {
                Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup()
                next = Session.next()
            }
        }
        // Cleared by the time the store home is reached.
        assertTrue(!ConstantData.needAutoLogin)
        // Closed after the look: utilcode recreates the screens it still holds at the next language change.
        Robolectric.buildActivity(Class.forName(home).asSubclass(Activity::class.java), next).setup().use { store ->
            assertEquals("Tienda", (store.get().view(com.melrelix.esl.component.store.cloudtag.R.id.tv_home_bottom_belong) as TextView).text)
            val setting = store.get().layoutInflater.inflate(R.layout.lcd_fragment_lcd_setting, null)
            assertEquals("Configuración", setting.findViewById<TextView>(R.id.btn_bottom).text)
        }
    }

    @Test
    fun aLanguageCanBePickedWhenTheCurrentOneIsNotListed() {
        Session.login()
        // "de" is not in the list, yet row 3 is still picked and applied as Russian.
        ConstantData.language = "de"
        val languages = pickLanguage(3)
        Cloud.until { languages.isFinishing }
        assertEquals(Locale("ru"), LanguageUtils.getAppliedLanguage())
    }

    @Test
    fun theChosenFunctionsAreKeptAndMakeTheStoreMenu() {
        val viewModel = Session.login()
        val choice = Session.open("/CloudTag_user/functionSetting")
        val labels = choice.view(R.id.labels) as LabelsView
        // Every function starts selected, given as its ordinal index.
        assertEquals(FunctionType.values().indices.toList(), labels.selectLabels)
        // Each tap toggles a label off.
        Session.tap(labels.getChildAt(FunctionType.TAG_NFC.ordinal))
        Session.tap(labels.getChildAt(FunctionType.TAG_LCD.ordinal))
        Session.tap(choice.view(com.melrelix.common.R.id.tv_title_right))
        choice.confirm()
        assertTrue(choice.isFinishing)

        // Keeps FunctionType order, less the two removed.
        val kept = FunctionType.values().toList() - FunctionType.TAG_NFC - FunctionType.TAG_LCD
        assertEquals(kept, FunctionSettingHelper.getEnabledFunctions())
        val again = Session.open("/CloudTag_user/functionSetting").view(R.id.labels) as LabelsView
        assertEquals(kept.map { it.ordinal }, again.selectLabels)
        val grid = Session.openStore(viewModel, "s1").view(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view) as RecyclerView
        // The store menu shows exactly the kept functions.
        assertEquals(kept.size, grid.adapter!!.itemCount)
    }

    @Test
    fun noFunctionChosenLeavesTheStoreMenuEmpty() {
        val viewModel = Session.login()
        val choice = Session.open("/CloudTag_user/functionSetting")
        val labels = choice.view(R.id.labels) as LabelsView
        // Tapping every label deselects them all.
        FunctionType.values().indices.forEach { Session.tap(labels.getChildAt(it)) }
        Session.tap(choice.view(com.melrelix.common.R.id.tv_title_right))
        choice.confirm()

        // No selection is saved as "empty" under function_setting_v2.
        assertEquals("empty", DataStoreUtil.getStringData("function_setting_v2"))
        val grid = Session.openStore(viewModel, "s1").view(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view) as RecyclerView
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun theVersionScreenShowsTheVersionAndOpensTheStatementAndTheRecordSite() {
        val version = Session.open("/CloudTag_user/version")
        // The label is the now_version string followed by "3.0.0".
        assertEquals(version.getString(R.string.now_version) + "3.0.0", version.text(R.id.tv_version_code))

        Session.tap(version.view(R.id.tv_use_statement))
        // The statement opens the expected page as intent data.
        assertEquals("https://cloud.vendor.example/app-static/en/index.html", Session.next()!!.dataString)

        Session.tap(version.view(R.id.tv_case_number))
        // Tapping the case number copies its text to the clipboard and opens WebActivity on the
        // record site.
        val clipboard = version.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("粤ICP备12345678号-1A", clipboard.primaryClip!!.getItemAt(0).text)
        val web = Session.next()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        val webView = page.view(com.melrelix.esl.clientv3.R.id.wv_html) as WebView
        assertEquals("https://beian.miit.gov.cn/#/home", shadowOf(webView).lastLoadedUrl)
        // Back on the web page finishes it.
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
