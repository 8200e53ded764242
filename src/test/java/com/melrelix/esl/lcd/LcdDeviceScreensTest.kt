/*
 * Runs the LCD jobs that work over BLE, starting from the store overview, with simulated devices
 * registered through Devices. Setup logs in, sets store s1, grants the scan, connect and location
 * permissions, declares BLE support and enables the adapter. Tests reach screens by tapping
 * overview grid cells and find rows after forcing a layout pass. They wait on dialogs through
 * DialogX and Robolectric's dialog shadow, then check screen text together with what each device
 * or the server received. A helper that advances the looper in half-second steps covers jobs whose
 * device timeouts are long.
 */
package com.melrelix.esl.lcd

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.os.Looper
import java.time.Duration
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import devices.Devices
import devices.PgLcd
import devices.RdLcd
import devices.TxpGgp
import kotlinx.coroutines.runBlocking
import com.melrelix.esl.network.JsonRequestBodies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The LCD jobs that talk to the screens over BLE, from the store overview, with stand-in devices in range. */
@RunWith(RobolectricTestRunner::class)
class LcdDeviceScreensTest {
    private val server = Cloud.server()
    /**
     * The PG screen's advertised address differs from its device MAC. Adding it must read
     * AC:23:3F:E0:00:21 over BLE, which appears on the server as ac233fe00021.
     */
    private val pg = PgLcd("C1:00:00:00:00:01", "@LCD-0001").apply { deviceMac = "AC:23:3F:E0:00:21" }
    /**
     * The RD screen carries Devices.DEMO_KEY, the same key the setting tests store as an LCD's
     * activekey on the server.
     */
    private val rd = RdLcd("C2:00:00:00:00:01", "RD-0001", Devices.DEMO_KEY)
    private val txp = TxpGgp("C3:00:00:00:00:01", "TXP-0001")

    private lateinit var user: UserViewModel

    @Before
    fun loginWithBluetoothOn() {
        user = Session.login()
        BaseApplication.storeId = "s1"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
    }

    /** Taps the function on the store overview and returns the screen it opens. */
    private fun fromOverview(function: FunctionType): Activity {
        // Opens the overview for store s1. The grid cell is then picked by the function's index in
        // FunctionType.values(), so the grid is taken to list functions in enum order.
        val overview = Session.openStore(user, "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        Session.tapLaidOut {
            // Measuring and laying out inside tapLaidOut makes the RecyclerView create its
            // children before one is taken.
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 4000)
            grid.getChildAt(FunctionType.values().indexOf(function))
        }
        return Screens.open(Session.next())
    }

    /**
     * Each call measures and lays out at 1080 by 4000 before reading children, so rows added since
     * the last pass are included.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Looks through the decor view of DialogX's top activity and returns null while no view with
     * that id is showing.
     */
    private fun dialogView(id: Int): View? = CustomDialog.getTopActivity()?.window?.decorView?.findViewById(id)

    @Test
    fun addingScannedScreensReadsThePgMacOverBleAndAddsThemAll() {
        Devices.install(pg, rd, txp)
        val list = fromOverview(FunctionType.TAG_LCD)
        Session.tap(list.findViewById(R.id.iv_title_right))
        val add = Screens.open(Session.next())
        val found = add.findViewById<RecyclerView>(R.id.tag_devices_recyclerView)
        // All three installed devices (pg, rd and txp) must appear in the scan list before
        // selection starts.
        Cloud.until { found.rows().size == 3 }
        val addButton = add.findViewById<View>(R.id.btn_label)
        Session.selectionShows(addButton) { found.rows()[0] }
        for (i in 0 until 3) Session.tapLaidOut { found.rows()[i] }
        Session.tap(addButton)
        Cloud.until { dialogView(R.id.tv_success) != null }

        // The success text is batch_add_success formatted with the count 3.
        assertEquals(add.getString(app.res2.StringResources.batch_add_success).format(3),
            (dialogView(R.id.tv_success) as TextView).text.toString())
        val added = server.state().lcds.map { it.get("mac").asString }
        // Sorted, the server holds the seeded ac233fe00001, the PG device MAC read over BLE, and
        // the RD and TXP advertised addresses, lower-cased with the colons removed.
        assertEquals(listOf("ac233fe00001", "ac233fe00021", "c20000000001", "c30000000001"), added.sorted())
    }

    /** Opens the setting of the listed LCD with this MAC, as tapping its row in the LCD list does. */
    private fun openSetting(mac: String): Activity {
        val list = fromOverview(FunctionType.TAG_LCD)
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // The MAC row's text ends with the MAC, so rows are matched with endsWith. The wait lasts
        // until the list has loaded that row.
        Cloud.until { rows.rows().any { it.findViewById<TextView>(R.id.tv_tag_mac)?.text?.endsWith(mac) == true } }
        Session.tap(rows.rows().first { it.findViewById<TextView>(R.id.tv_tag_mac)?.text?.endsWith(mac) == true }
            .findViewById(R.id.ll_tag))
        return Screens.open(Session.next())
    }

    /** Types the network into the setting's Wi-Fi dialog and saves it. */
    private fun enterWifi(setting: Activity, ssid: String, password: String) {
        Session.tap(setting.findViewById(R.id.ll_wifi))
        // tv_set2 is the dialog's confirm button, so waiting for it waits for the Wi-Fi dialog to
        // open.
        Cloud.until { dialogView(R.id.tv_set2) != null }
        (dialogView(R.id.et_wifi_name) as EditText).setText(ssid)
        (dialogView(R.id.et_ipnut_pwd) as EditText).setText(password)
        Session.tap(dialogView(R.id.tv_set2)!!)
        // Saving copies the SSID into the setting's tv_wifi row.
        assertEquals(ssid, setting.findViewById<TextView>(R.id.tv_wifi).text.toString())
    }

    @Test
    fun theSettingConnectsWithThePlatformsKeyAndSendsWifiAndServer() {
        // The seeded LCD gets DEMO_KEY as its activekey, which matches the RdLcd built next with
        // the same MAC and key.
        server.state().lcds[0].addProperty("activekey", Devices.DEMO_KEY)
        val screen = RdLcd("AC:23:3F:E0:00:01", "RD-0001", Devices.DEMO_KEY)
        Devices.install(screen)
        val setting = openSetting("ac233fe00001")
        enterWifi(setting, "Shop", "secret1")
        // The send button is used only once it becomes enabled.
        Cloud.until { setting.findViewById<View>(R.id.btn_bottom).isEnabled }
        Session.tap(setting.findViewById(R.id.btn_bottom))
        Cloud.until { setting.findViewById<TextView>(R.id.tv_status).text.isNotEmpty() }

        assertEquals(setting.getString(StringResources.success), setting.findViewById<TextView>(R.id.tv_status).text.toString())
        // After the send, the setting also shows firmware version 2.1.3.
        assertEquals("2.1.3", setting.findViewById<TextView>(R.id.tv_firmware_version).text.toString())
        assertEquals("Shop", screen.wireless.getString("ssid"))
        assertEquals("secret1", screen.wireless.getString("key"))
        // The screen is given an MQTT register URL under the app's current server URL.
        assertTrue(screen.mqttRegisterUrl.startsWith(JsonRequestBodies.getServerUrl() + "/apis/esl/lcd/openapi/mqttRegister"))
    }

    @Test
    fun enterpriseWifiIsEnteredSavedAndSentToTheScreen() {
        val screen = PgLcd("C1:00:00:00:00:04", "@LCD-0004")
        Devices.install(screen)
        runBlocking { LCDViewModel().addLcd("c10000000004", "@LCD-0004", "@LCD-0004") }
        // The phone sees one WPA2-EAP network and one open network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setScanResults(listOf(
            ScanResult().apply { SSID = "Office"; capabilities = "[WPA2-EAP-CCMP][ESS]"; frequency = 2412 },
            ScanResult().apply { SSID = "Guest"; capabilities = "[ESS]"; frequency = 2437 }))
        val setting = openSetting("c10000000004")
        Session.tap(setting.findViewById(R.id.ll_wifi))
        Cloud.until { dialogView(R.id.tv_enterprise_wifi_configuration) != null }
        Session.tap(dialogView(R.id.tv_enterprise_wifi_configuration)!!)
        val enterprise = Screens.open(Session.next())
        Session.tap(enterprise.findViewById(R.id.ll_choose_wifi))
        // The enterprise picker lists one network, the EAP one named Office, which is tapped next.
        Cloud.until { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerWifiList1)?.rows()?.size == 1 }
        Session.tap(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerWifiList1).rows()[0])
        enterprise.findViewById<EditText>(R.id.etUsername).setText("clerk")
        enterprise.findViewById<EditText>(R.id.etPassword).setText("secret2")
        Session.tap(enterprise.findViewById(R.id.btnConfig))
        // Confirming on the enterprise screen hands the chosen SSID back to the setting's tv_wifi
        // row.
        assertEquals("Office", setting.findViewById<TextView>(R.id.tv_wifi).text.toString())

        Cloud.until { setting.findViewById<View>(R.id.btn_bottom).isEnabled }
        Session.tap(setting.findViewById(R.id.btn_bottom))
        Cloud.until { setting.findViewById<TextView>(R.id.tv_status).text.isNotEmpty() }
        assertEquals(setting.getString(StringResources.success), setting.findViewById<TextView>(R.id.tv_status).text.toString())
        // The PG screen receives enterprise Wi-Fi under WIFI_Ent, with the SSID and the username
        // as identity.
        val sent = screen.settings.getJSONObject("WIFI_Ent")
        assertEquals("Office", sent.getString("ssid"))
        assertEquals("clerk", sent.getString("identity"))
    }

    @Test
    fun aScreenOutOfRangeEndsInTheScanTimeout() {
        // The LCD is added on the server, but no device with this address is installed, so the
        // scan never finds it.
        runBlocking { LCDViewModel().addLcd("c20000000005", "RD-0005", "RD-0005") }
        val setting = openSetting("c20000000005")
        enterWifi(setting, "Shop", "secret1")
        Cloud.until { setting.findViewById<View>(R.id.btn_bottom).isEnabled }
        Session.tap(setting.findViewById(R.id.btn_bottom))
        // Right after the tap, the wait dialog shows scanning_device, and the test then waits for
        // it to change to scan_timeout.
        assertEquals(setting.getString(StringResources.scanning_device), WaitDialog.getMessage().toString())
        Cloud.until { WaitDialog.getMessage()?.toString() == setting.getString(StringResources.scan_timeout) }
    }

    /** As Cloud.until, for jobs whose device timeouts run to minutes of the looper's clock. */
    private fun untilLong(done: () -> Boolean) {
        // Each round advances the main looper by 500 ms and sleeps 10 ms of real time. check
        // throws on round 1200, after 1199 steps, or about ten minutes of looper time.
        var rounds = 0
        while (!done()) {
            check(++rounds < 1200) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        }
    }

    /**
     * Each network gets its own frequency: 2412 MHz plus 5 per index, so the first is 2412 and the
     * second 2417.
     */
    private fun phoneSees(vararg networks: Pair<String, String>) =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setScanResults(
            networks.mapIndexed { i, (ssid, security) -> ScanResult().apply { SSID = ssid; capabilities = security; frequency = 2412 + 5 * i } })

    @Test
    fun batchWifiFromTheListReachesEachScreenInRangeAndShowsTheResults() {
        val pg = PgLcd("C1:00:00:00:00:03", "@LCD-0003")
        val screen = RdLcd("C2:00:00:00:00:03", "RD-0003", Devices.DEMO_KEY)
        Devices.install(pg, screen)
        runBlocking {
            LCDViewModel().addLcd("c10000000003", "@LCD-0003", "@LCD-0003")
            LCDViewModel().addLcd("c20000000003", "RD-0003", "RD-0003")
        }
        // Only the RD screen's server record gets DEMO_KEY as its activekey.
        server.state().find(server.state().lcds, "mac", "c20000000003").addProperty("activekey", Devices.DEMO_KEY)
        phoneSees("Shop" to "[WPA2-PSK-CCMP][ESS]")
        val list = fromOverview(FunctionType.TAG_LCD)
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Three selectable rows are expected: the seeded ac233fe00001 and the two LCDs added
        // above.
        Cloud.until { rows.rows().count { it.findViewById<View>(R.id.ll_select) != null } == 3 }
        Session.selectionShows(list.findViewById(R.id.btn_label)) { rows.rows()[0].findViewById(R.id.ll_select) }
        for (i in 0 until 3) Session.tapLaidOut { rows.rows()[i].findViewById(R.id.ll_select) }
        // With all three rows selected, the batch button is visible.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.btn_label).visibility)
        Session.tap(list.findViewById(R.id.btn_label))
        Cloud.until { dialogView(R.id.ll_wifi) != null }
        Session.tap(dialogView(R.id.ll_wifi)!!)
        // The picker lists the one WPA2 network, and tapping it fills et_wifi_name with Shop.
        Cloud.until { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerWifiList1)?.rows()?.size == 1 }
        Session.tap(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerWifiList1).rows()[0])
        assertEquals("Shop", (dialogView(R.id.et_wifi_name) as EditText).text.toString())
        (dialogView(R.id.et_ipnut_pwd) as EditText).setText("secret1")
        Session.tap(dialogView(R.id.tv_set2)!!)

        // The batch dialog is found first, then its result panel is awaited with the long loop,
        // because device timeouts run on the looper clock.
        Cloud.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ll_result) != null }
        val batch = ShadowDialog.getLatestDialog()
        untilLong { batch.findViewById<View>(R.id.ll_result).visibility == View.VISIBLE }
        // Two of three succeed. The seeded ac233fe00001 has no device installed in this test,
        // while both installed screens receive the settings checked below.
        assertEquals("2", batch.findViewById<TextView>(R.id.tv_progress_success).text.trim())
        assertEquals("3", batch.findViewById<TextView>(R.id.tv_progress_total).text.trim())
        // The result text carries the failure-reason label, and a retry button is offered.
        assertTrue(batch.findViewById<TextView>(R.id.tv_test_result).text.contains("下发失败原因"))
        assertEquals(View.VISIBLE, batch.findViewById<View>(R.id.btn_reBatch).visibility)
        assertEquals("Shop", pg.settings.getJSONObject("WIFI").getString("ssid"))
        // Along with the Wi-Fi block, the PG screen receives an Application block whose AppID is
        // M001-u1.
        assertEquals("M001-u1", pg.settings.getJSONObject("Application").getString("AppID"))
        assertEquals("secret1", screen.wireless.getString("key"))
    }
}
