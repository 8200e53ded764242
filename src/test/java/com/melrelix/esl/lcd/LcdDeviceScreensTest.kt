package com.melrelix.esl.lcd

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import devices.Devices
import devices.PgLcd
import devices.RdLcd
import devices.TxpGgp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The LCD jobs that talk to the screens over BLE, from the store overview, with stand-in devices in range. */
@RunWith(RobolectricTestRunner::class)
class LcdDeviceScreensTest {
    private val server = Cloud.server()
    private val pg = PgLcd("C1:00:00:00:00:01", "@LCD-0001").apply { deviceMac = "AC:23:3F:E0:00:21" }
    private val rd = RdLcd("C2:00:00:00:00:01", "RD-0001", Devices.DEMO_KEY)
    private val txp = TxpGgp("C3:00:00:00:00:01", "TXP-0001")

    @Before
    fun devicesInRange() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        Devices.install(pg, rd, txp)
    }

    /** Taps the function on the store overview and returns the screen it opens. */
    private fun fromOverview(function: FunctionType): Activity {
        val overview = Session.openStore(Session.login(), "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        Session.tapLaidOut {
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 4000)
            grid.getChildAt(FunctionType.values().indexOf(function))
        }
        return Screens.open(Session.next())
    }

    private fun RecyclerView.rows(): List<View> {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun dialogView(id: Int): View? = CustomDialog.getTopActivity()?.window?.decorView?.findViewById(id)

    @Test
    fun addingScannedScreensReadsThePgMacOverBleAndAddsThemAll() {
        val list = fromOverview(FunctionType.TAG_LCD)
        Session.tap(list.findViewById(R.id.iv_title_right))
        val add = Screens.open(Session.next())
        val found = add.findViewById<RecyclerView>(R.id.tag_devices_recyclerView)
        Cloud.until { found.rows().size == 3 }
        for (i in 0 until 3) Session.tapLaidOut { found.rows()[i] }
        Session.tap(add.findViewById(R.id.btn_label))
        Cloud.until { dialogView(R.id.tv_success) != null }

        assertEquals(add.getString(app.res2.StringResources.batch_add_success).format(3),
            (dialogView(R.id.tv_success) as TextView).text.toString())
        val added = server.state().lcds.map { it.get("mac").asString }
        assertEquals(listOf("ac233fe00001", "ac233fe00021", "c20000000001", "c30000000001"), added.sorted())
    }
}
