/*
 * Drives the scan button on the tag list, the unbound tag list and the LCD list, each opened from
 * store s1's overview grid. fromOverview taps the grid cell at a FunctionType's ordinal and builds
 * whatever activity the captured route names. scan taps that screen's scan icon, builds the
 * BarcodeScanningActivity it started, shows CameraStandIn a QR bitmap, lets the main looper run,
 * and replays the scanner's result into the list. Each test waits for two rows, scans one MAC,
 * then expects the search box to hold it and the list to narrow to one row. The camera permission
 * is granted before every test and the shown image is cleared after.
 */
package com.melrelix.esl.component.tag

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.vm.LCDViewModel
import kotlinx.coroutines.runBlocking
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.scan.BarcodeScanningActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.camera.CameraStandIn
import java.time.Duration

/**
 * The scan buttons of the tag and LCD lists, reached from store s1's overview: the camera allowed, the
 * scan screen shown a barcode through the camera stand-in, its result handed back to the list.
 */
@RunWith(RobolectricTestRunner::class)
class TagScanTest {
    init {
        // JUnit builds a new instance for each test, so this call runs once per test, ahead of the
        // @Before method.
        Cloud.server()
    }

    @Before
    fun cameraAllowed() {
        // Granted on the shadow application so the scan screen already holds CAMERA when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun clearCamera() {
        // Without this, a QR shown in one test would still be in front of the next test's scanner.
        CameraStandIn.show(null)
    }

    /** The overview's [function], then the screen it opens. */
    private fun fromOverview(function: FunctionType): Activity {
        val overview = Session.openStore(Session.login(), "s1")
        // Fully qualified because this file's imported R is the tag module's, while the overview
        // grid belongs to the store module.
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        // The fixed 1080x4000 measure and layout makes the RecyclerView bind its children, so
        // getChildAt(ordinal) finds a cell; this relies on cells following FunctionType order and
        // all fitting in 4000 px.
        Session.tapLaidOut {
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 4000)
            grid.getChildAt(function.ordinal)
        }
        // Session.next() yields the intent the tap started; the !! fails the test if the tap
        // started nothing.
        val route = Session.next()!!
        // The route's class name is loaded by reflection and built with the route itself as
        // intent, so the extras set by the overview reach the list.
        return Robolectric.buildActivity(Class.forName(route.component!!.className).asSubclass(Activity::class.java), route)
            .setup().get()
    }

    private fun qr(text: String): Bitmap {
        // Encoded at 240x240 and drawn on a 320x320 bitmap at offset 40, leaving a 40 px white
        // border on every side (40 + 240 + 40 = 320).
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
        // A new bitmap starts transparent, so it is filled white first and only the set modules
        // are painted black.
        bitmap.eraseColor(Color.WHITE)
        for (y in 0 until 240) for (x in 0 until 240) if (matrix.get(x, y)) bitmap.setPixel(x + 40, y + 40, Color.BLACK)
        return bitmap
    }

    /** Taps the scan button of [screen], shows [code] to the camera, and hands the scan screen's result back. */
    private fun scan(screen: Activity, code: String) {
        Session.tap(screen.findViewById(com.melrelix.esl.common.tag.R.id.iv_search_scan))
        // The intent the list passed to startActivityForResult; its class is checked before the
        // scanner is built from it.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BarcodeScanningActivity::class.java.name, started.intent.component!!.className)
        val scanner = Robolectric.buildActivity(BarcodeScanningActivity::class.java, started.intent).setup().get()
        // Shown only after the scanner is set up, so the first frame it reads is this code.
        CameraStandIn.show(qr(code))
        // One second of main-looper time for the scanner to read the frame and set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Passing the same started intent lets the shadow match the request, so the list's result
        // handler receives the scanner's result code and data.
        shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // Runs what the list posted while handling the result, such as its search.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.search() = findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).text.toString()

    private fun Activity.rows(list: Int): Int {
        val rows = findViewById<RecyclerView>(list)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        // Only children holding tv_tag_mac count as rows, so other kinds of child views are left
        // out; the 1920 px layout counts only rows that fit in it.
        return (0 until rows.childCount).count { rows.getChildAt(it).findViewById<View>(R.id.tv_tag_mac) != null }
    }

    @Test
    fun aScannedMacSearchesTheTagList() {
        val list = fromOverview(FunctionType.TAG_DETAIL)
        // Cloud.until polls the condition; two rows must be listed before the scan narrows them.
        Cloud.until { list.rows(R.id.rv_tag) == 2 }
        scan(list, "AC233FD00002")
        assertEquals("AC233FD00002", list.search())
        Cloud.until { list.rows(R.id.rv_tag) == 1 }
    }

    @Test
    fun aScannedMacSearchesTheUnboundTagList() {
        // Set before the screen opens, so the unbound list reads version 3.2.0.
        VersionUtil.setVersion("3.2.0")
        val list = fromOverview(FunctionType.TAG_UNBIND)
        Cloud.until { list.rows(R.id.rv_tag) == 2 }
        scan(list, "AC233FD00001")
        assertEquals("AC233FD00001", list.search())
        Cloud.until { list.rows(R.id.rv_tag) == 1 }
    }

    @Test
    fun aScannedMacSearchesTheLcdList() {
        Session.login()
        // storeId is set to s1 so the LCD added next lands in the store the overview opens, giving
        // the list two rows.
        BaseApplication.storeId = "s1"
        // runBlocking waits for addLcd to finish before the overview is opened.
        runBlocking { LCDViewModel().addLcd("ac233fe00009", "Checkout", "PG_LCD_0009") }
        val list = fromOverview(FunctionType.TAG_LCD)
        Cloud.until { list.rows(com.melrelix.esl.component.lcd.cloudtag.R.id.rv_list) == 2 }
        scan(list, "AC233FE00001")
        assertEquals("AC233FE00001", list.search())
        Cloud.until { list.rows(com.melrelix.esl.component.lcd.cloudtag.R.id.rv_list) == 1 }
    }
}
