/*
 * Covers the network-label list opened by route and the setting screen it leads to, against the
 * server state held by Cloud. Before each test three labels are added on the server (two of type 7
 * and one of type 8), and Bluetooth permissions and the adapter are set up. The list test
 * searches, deletes and then checks the intent a row tap starts. The setting tests open the screen
 * by route with a type and MAC and check what it sends to the server or shows in a toast.
 */
package com.melrelix.esl.lcd

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.CustomDialog
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.activity.ESLSettingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Network labels (types 7 and 8): the list as the store overview opens it, and the setting screen it leads to. */
@RunWith(RobolectricTestRunner::class)
class EslScreenTest {
    /**
     * Used to inspect and change label records on the server, for example to set a label online.
     */
    private val server = Cloud.server()

    @Before
    fun login() {
        Session.login()
        BaseApplication.storeId = "s1"
        runBlocking {
            // Two type-7 labels and one type-8 label, so a list opened for type 7 shows two rows.
            LCDViewModel().addEslLabel("ac233fc00007", 7)
            LCDViewModel().addEslLabel("ac233fc00017", 7)
            LCDViewModel().addEslLabel("ac233fc00008", 8)
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    /**
     * Keeps only children that hold a MAC text view, so rows of any other kind are not counted.
     */
    private fun Activity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rv_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_tag_mac) != null }
    }

    private fun dialogView(id: Int): View? = CustomDialog.getTopActivity()?.window?.decorView?.findViewById(id)

    @Test
    fun listSearchesDeletesAndOpensTheSetting() {
        // type_operation 0 opens the list on type 7, so the two type-7 labels are shown and the
        // type-8 one is not.
        RouterHelper.navigation("/CloudTag_lcd/ESL_LIST", Bundle().apply { putInt("type_operation", 0) })
        val list = Screens.open(Session.next())
        Cloud.until { list.rows().size == 2 }

        // The search matches part of the MAC, leaving only the second type-7 label.
        list.findViewById<EditText>(R.id.et_search_input).setText("c00017")
        Cloud.until { list.rows().size == 1 }
        Session.tap(list.rows()[0].findViewById(R.id.tv_delete))
        Cloud.until { dialogView(R.id.tv_set2) != null }
        // The delete takes effect only after the dialog's confirm, and the test then waits for the
        // record to leave the server.
        Session.tap(dialogView(R.id.tv_set2)!!)
        Cloud.until { server.state().find(server.state().tags, "mac", "ac233fc00017") == null }

        list.findViewById<EditText>(R.id.et_search_input).setText("")
        // With the search cleared only the remaining type-7 label is listed.
        Cloud.until { list.rows().size == 1 }
        Session.tap(list.rows()[0].findViewById(R.id.ll_tag))
        var next: android.content.Intent? = null
        // The setting screen is started asynchronously, so Session.next is polled until an intent
        // shows up.
        Cloud.until { next = Session.next(); next != null }
        assertEquals(ESLSettingActivity::class.java.name, next!!.component!!.className)
        // The intent carries the label's type and MAC, the same extras openSetting passes by
        // route.
        assertEquals(7, next!!.extras!!.get("type"))
        assertEquals("ac233fc00007", next!!.getStringExtra("mac"))
    }

    private fun openSetting(mac: String, type: Int): Activity {
        RouterHelper.navigation("/CloudTag_lcd/esl_setting", Bundle().apply {
            putInt("type", type)
            putString("mac", mac)
            // The MAC is also passed as the Bluetooth name.
            putString("bluetoothName", mac)
        })
        return Screens.open(Session.next())
    }

    @Test
    fun onlineLargeLabelGetsItsWifiThroughThePlatform() {
        // An online label is configured through the platform rather than over BLE, so no device is
        // installed for it.
        server.state().find(server.state().tags, "mac", "ac233fc00008").addProperty("online", true)
        val setting = openSetting("ac233fc00008", 8)
        Session.tap(setting.findViewById(R.id.ll_wifi))
        Cloud.until { dialogView(R.id.tv_set2) != null }
        (dialogView(R.id.et_wifi_name) as EditText).setText("Shop")
        (dialogView(R.id.et_ipnut_pwd) as EditText).setText("secret1")
        Session.tap(dialogView(R.id.tv_set2)!!)
        // Confirming the dialog shows the chosen SSID on the screen at once, before anything is
        // sent.
        assertEquals("Shop", setting.findViewById<TextView>(R.id.tv_wifi).text.toString())

        Session.tap(setting.findViewById(R.id.btn_bottom))
        // The screen writes the Wi-Fi settings to the server record; the test waits for ssid, then
        // checks the password and that secType is "2".
        Cloud.until { server.state().find(server.state().tags, "mac", "ac233fc00008").has("ssid") }
        val label = server.state().find(server.state().tags, "mac", "ac233fc00008")
        assertEquals("secret1", label.get("wifiPassword").asString)
        assertEquals("2", label.get("secType").asString)
    }

    @Test
    fun unknownLabelHasNoMqttSettings() {
        ShadowToast.reset()
        // This MAC has no record on the server, so loading the MQTT settings fails and the screen
        // shows mqtt_config_failed.
        val setting = openSetting("ac233fc00099", 8)
        Cloud.until { ShadowToast.getLatestToast() != null }
        assertEquals(setting.getString(StringResources.mqtt_config_failed), ShadowToast.getTextOfLatestToast())
        // Tapping the bottom button with no MQTT settings has no assertion; the test needs only
        // that it completes without throwing.
        Session.tap(setting.findViewById(R.id.btn_bottom))
    }
}
