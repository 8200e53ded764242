/*
 * Tests the transfer screen the way an offline bind screen reaches it. Each test logs in, connects
 * a tag through MTValtaTiaManager with its key, puts the side images in ConstantData as hex
 * strings with compression off, and then opens the TransferData route with sides, mac and
 * macAddress. Success is read from the screen finishing, the toast, the progress bar and its text
 * at 100, and the bytes each Tag recorded per screen. The failure case connects a tag, silences
 * it, and expects no screen written, no success toast and a failure toast.
 */
package com.melrelix.esl.component.tag

import android.app.Activity
import android.widget.TextView
import androidx.core.os.bundleOf
import app.res2.StringResources
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.clientv3.Screens
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import devices.Devices
import devices.Tag
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The transfer screen as an offline bind screen opens it: logged in, the tag connected with its key,
 * the images the platform rendered put in ConstantData, then the route with mac, macAddress and sides.
 */
@RunWith(RobolectricTestRunner::class)
class TransferDataTest {
    /**
     * Field initializers run for each test instance, so every test gets its own Tag objects.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val two = Tag("C6:00:00:00:00:02", 2, Devices.DEMO_KEY)
    private val five = Tag("C6:00:00:00:00:05", 5, Devices.DEMO_KEY)

    @Before
    fun loggedInWithTagsAround() {
        Cloud.server()
        Session.login()
        // Installed before any connect, so the manager can reach both tags by MAC.
        Devices.install(two, five)
    }

    /**
     * Byte i is (i * seed) cut to 8 bits; with seed 3, i = 100 gives 300, stored as 44.
     */
    private fun image(size: Int, seed: Int) = ByteArray(size) { (it * seed).toByte() }

    /**
     * Two lowercase hex digits per byte, negative bytes as their unsigned value (-1 becomes "ff"),
     * so 4096 bytes become 8192 characters.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /** What the bind screen's auto-connect does: the tag's key, then the connection. */
    private fun connect(tag: Tag) {
        val manager = MTValtaTiaManager.getInstance()
        // The key is set under the lowercase, colon-separated MAC before connecting, while connect
        // takes the MAC as the tag holds it.
        manager.setKey(tag.mac.lowercase(), Devices.DEMO_KEY)
        manager.connect(app, tag.mac)
        // One second of main-looper time for the connection callbacks; any other state ends the
        // test here.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(ConnectionState.Connect_Complete, manager.getDeviceState(tag.mac))
    }

    private fun transfer(tag: Tag, sides: Int): Activity {
        // The route's mac drops the colons and lowercases: "C6:00:00:00:00:02" becomes
        // "c60000000002", while macAddress keeps the original form.
        val mac = tag.mac.replace(":", "").lowercase()
        RouterHelper.navigation("/CloudTag_tag/TransferData", bundleOf("sides" to sides, "mac" to mac, "macAddress" to tag.mac), app)
        return Screens.open(Session.next())
    }

    private fun progress(screen: Activity) = screen.findViewById<RoundCornerProgressBar>(R.id.progressBarSimpleCustom).progress

    @Test
    fun twoSidesAreWrittenWithProgressThenTheScreenReturns() {
        // Different sizes and seeds make side A and side B differ, so a swap between screens would
        // fail the byte checks.
        val a = image(4096, 3)
        val b = image(4000, 5)
        ConstantData.brushImageAData = hex(a)
        ConstantData.brushImageBData = hex(b)
        ConstantData.isCompressA = false
        ConstantData.isCompressB = false
        connect(two)
        val screen = transfer(two, 2)
        // The screen finishes on its own once every side is written.
        Cloud.until { screen.isFinishing }
        assertEquals(app.getString(StringResources.transfer_data_success), ShadowToast.getTextOfLatestToast())
        assertEquals(100f, progress(screen))
        // The label shows the progress with one decimal and a percent sign.
        assertEquals("100.0%", screen.findViewById<TextView>(R.id.transfer_progress_tv).text.toString())
        assertArrayEquals(a, two.screens[0])
        assertArrayEquals(b, two.screens[1])
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The screen hands RESULT_OK and a key_finish bundle back to whichever screen started it.
        assertNotNull(result.getBundleExtra("key_finish"))
    }

    @Test
    fun fiveSidesGoAsOneMultiScreenCommand() {
        // Sizes 401 to 405 with seeds 1 to 5 give five different images.
        val images = (1..5).map { image(400 + it, it) }
        ConstantData.brushImageAData = hex(images[0])
        ConstantData.brushImageBData = hex(images[1])
        ConstantData.brushImageCData = hex(images[2])
        ConstantData.brushImageDData = hex(images[3])
        ConstantData.brushImageEData = hex(images[4])
        ConstantData.isCompressA = false; ConstantData.isCompressB = false; ConstantData.isCompressC = false
        ConstantData.isCompressD = false; ConstantData.isCompressE = false
        connect(five)
        val screen = transfer(five, 5)
        Cloud.until { screen.isFinishing }
        // Side i must land in screen i of the five-screen tag.
        images.forEachIndexed { i, bytes -> assertArrayEquals(bytes, five.screens[i]) }
    }

    @Test
    fun aTagThatStopsAnsweringLeavesTheScreenOpenWithoutSuccess() {
        ConstantData.brushImageAData = hex(image(2000, 7))
        // B is null and sides is 1, so only side A is sent.
        ConstantData.brushImageBData = null
        ConstantData.isCompressA = false
        // A tag of its own: the SDK's manager outlives a test, and what it still sends the silent tag
        // must not reach the tags of the other tests.
        val silent = Tag("C6:00:00:00:00:12", 2, Devices.DEMO_KEY)
        Devices.install(silent)
        connect(silent)
        // Silenced after the connection completes, so the transfer starts on a connected tag that
        // never replies.
        silent.stopAnswering()
        val screen = transfer(silent, 1)
        // 25 seconds of looper time, then a real 500 ms sleep for work on other threads, then one
        // more second so whatever that work posted runs.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(screen.isFinishing)
        // Nothing reached the tag, and only the failure toast was shown.
        assertTrue(silent.screens.isEmpty())
        assertFalse(ShadowToast.showedToast(app.getString(StringResources.transfer_data_success)))
        assertTrue(ShadowToast.showedToast(app.getString(StringResources.failed)))
    }
}
