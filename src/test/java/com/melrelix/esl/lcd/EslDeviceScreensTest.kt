/*
 * Walks through the network-label screens the way a user reaches them: from the store overview's
 * grid to the label list, then to the screen that scans for labels or to a label's setting screen.
 * Each test installs labels through Devices.install, drives the screens with Session taps, and
 * checks both the text shown and what reached the server state or the label's own store. Before
 * any screen opens, the user is logged in, the store id is set, Bluetooth permissions are granted,
 * BLE is reported as present and the adapter is switched on. Cloud.until and configure poll the UI
 * until the work running off the main thread has finished.
 */
package com.melrelix.esl.lcd

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.CustomDialog
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import devices.Devices
import devices.Nanolink
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Network labels over BLE from the store overview's "ESL device config", with stand-in labels in range. */
@RunWith(RobolectricTestRunner::class)
class EslDeviceScreensTest {
    /**
     * The server's state is where the tests look up the label records the screens created or
     * changed.
     */
    private val server = Cloud.server()
    private lateinit var user: UserViewModel

    @Before
    fun loginWithLabelsInRange() {
        user = Session.login()
        BaseApplication.storeId = "s1"
        val app = RuntimeEnvironment.getApplication()
        // The scanning and connecting paths need these permissions granted and the BLE feature
        // reported, or the screens cannot reach the labels.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
    }

    /**
     * Opens the overview of store s1 and taps the ESL device config cell, which then opens the
     * label list.
     */
    private fun eslList(): Activity {
        val overview = Session.openStore(user, "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        // The cell is picked by the ordinal of ESL_DEVICE_CONFIG in FunctionType, so this assumes
        // the grid shows functions in enum order; rows() runs first so that the children exist.
        Session.tapLaidOut { grid.rows(); grid.getChildAt(FunctionType.values().indexOf(FunctionType.ESL_DEVICE_CONFIG)) }
        return Screens.open(Session.next())
    }

    /**
     * Measures with zero specs and lays out at 1080 by 4000, which is tall enough to attach every
     * row these tests need; only attached children are returned.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * CustomDialog shows its dialogs in the top activity's window, so ids are searched there; the
     * result is null while no dialog is up.
     */
    private fun dialogView(id: Int): View? = CustomDialog.getTopActivity()?.window?.decorView?.findViewById(id)

    /**
     * The server's tag record with this MAC, matched in the lowercase form without colons.
     */
    private fun label(mac: String) = server.state().find(server.state().tags, "mac", mac)

    @Test
    fun scannedLabelsAreAddedAsType7And8() {
        // The second label is built with a key and the first without, which is what the expected
        // types 7 and 8 depend on.
        Devices.install(Nanolink("C4:00:00:00:00:01", "NL-0001", null), Nanolink("C5:00:00:00:00:01", "NLE-0001", Devices.DEMO_KEY))
        val list = eslList()
        Session.tap(list.findViewById(R.id.iv_title_right))
        val add = Screens.open(Session.next())
        val found = add.findViewById<RecyclerView>(R.id.tag_devices_recyclerView)
        // Waits until the scan has listed both labels before anything is selected.
        Cloud.until { found.rows().size == 2 }
        val addButton = add.findViewById<View>(R.id.btn_label)
        Session.selectionShows(addButton) { found.rows()[0] }
        // Both found rows are selected, so the success message is formatted with the count 2.
        for (i in 0 until 2) Session.tapLaidOut { found.rows()[i] }
        Session.tap(addButton)
        Cloud.until { dialogView(R.id.tv_success) != null }

        assertEquals(add.getString(StringResources.batch_add_success).format(2), (dialogView(R.id.tv_success) as TextView).text.toString())
        // The label without a key is saved as type 7 and the one with a key as type 8.
        assertEquals("7", label("c40000000001").get("type").asString)
        assertEquals("8", label("c50000000001").get("type").asString)
    }

    /** Opens the label's setting from the list of its type, as tapping its row does. */
    private fun openSetting(mac: String, type: Int): Activity {
        val list = eslList()
        // The list opens on type 7; for type 8 the device type selector is opened and the second
        // entry of its menu is clicked.
        if (type == 8) {
            Session.tap(list.findViewById(R.id.ll_device_type))
            // Depth-first search of the view tree for the first ListView, which is how the popup
            // menu is found.
            fun menu(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { menu(g.getChildAt(it)) } }
            Cloud.until { menu(list.window.decorView)?.adapter?.count == 2 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            menu(list.window.decorView)!!.let { it.performItemClick(it.adapter.getView(1, null, it), 1, 1) }
        }
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Rows show the MAC with other text around it, so they are matched by suffix once the
        // server's list has loaded.
        Cloud.until { rows.rows().any { it.findViewById<TextView>(R.id.tv_tag_mac)?.text?.endsWith(mac) == true } }
        Session.selectionShows(list.findViewById(R.id.btn_label)) { rows.rows()[0].findViewById(R.id.ll_select) }
        // Tapping the row's ll_tag opens that label's setting screen, which Screens.open then
        // starts.
        Session.tap(rows.rows().first { it.findViewById<TextView>(R.id.tv_tag_mac)?.text?.endsWith(mac) == true }
            .findViewById(R.id.ll_tag))
        return Screens.open(Session.next())
    }

    /**
     * Opens the Wi-Fi dialog from the setting screen, fills in name and password, and confirms
     * with tv_set2.
     */
    private fun enterWifi(setting: Activity, ssid: String, password: String) {
        Session.tap(setting.findViewById(R.id.ll_wifi))
        Cloud.until { dialogView(R.id.tv_set2) != null }
        (dialogView(R.id.et_wifi_name) as EditText).setText(ssid)
        (dialogView(R.id.et_ipnut_pwd) as EditText).setText(password)
        Session.tap(dialogView(R.id.tv_set2)!!)
    }

    /**
     * The bottom button is enabled only once the screen is ready to configure; after tapping it,
     * the status text is polled up to 599 times with 250 ms of looper time and 10 ms of sleep
     * each, until the result shows.
     */
    private fun configure(setting: Activity) {
        Cloud.until { setting.findViewById<View>(R.id.btn_bottom).isEnabled }
        Session.tap(setting.findViewById(R.id.btn_bottom))
        var rounds = 0
        while (setting.findViewById<TextView>(R.id.tv_status).text.isEmpty()) {
            check(++rounds < 600) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(10)
        }
    }

    @Test
    fun aLargeLabelGetsWifi4gAndTheMqttSettingsOverBle() {
        val plain = Nanolink("C4:00:00:00:00:02", "NL-0002", null)
        Devices.install(plain)
        // The label must exist on the server as type 7 before its setting screen can load.
        runBlocking { LCDViewModel().addEslLabel("c40000000002", 7) }
        val setting = openSetting("c40000000002", 7)
        enterWifi(setting, "Shop", "secret1")
        Session.tap(setting.findViewById(R.id.ll_4g))
        Cloud.until { dialogView(R.id.tv_confirm) != null }
        (dialogView(R.id.et_apn_name) as EditText).setText("internet")
        Session.tap(dialogView(R.id.tv_confirm)!!)
        configure(setting)

        assertEquals(setting.getString(StringResources.success), setting.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("Shop", plain.store["268/0"]!!["ssid"])
        // The APN typed into the 4G dialog reaches the label's store under its own key, alongside
        // the Wi-Fi entry.
        assertEquals("internet", plain.store["261/0"]!!["name"])
        // The request topic is looked up in whichever store entry holds a "req" key, and it is
        // built around the label's MAC.
        assertEquals("esl/c40000000002/req", plain.store.values.first { it.containsKey("req") }["req"])
    }

    @Test
    fun anOfflineEncryptedLabelIsReachedWithItsKeyFromThePlatform() {
        val sealed = Nanolink("C5:00:00:00:00:02", "NLE-0002", Devices.DEMO_KEY)
        Devices.install(sealed)
        runBlocking { LCDViewModel().addEslLabel("c50000000002", 8) }
        // The key is put only on the server record, so the setting screen can reach the encrypted
        // label only with the key it gets from the platform.
        label("c50000000002").addProperty("activekey", Devices.DEMO_KEY)
        val setting = openSetting("c50000000002", 8)
        enterWifi(setting, "Shop", "secret1")
        configure(setting)

        assertEquals(setting.getString(StringResources.success), setting.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("Shop", sealed.store["268/0"]!!["ssid"])
    }
}
