/*
 * Drives the tag-NFC screen under Robolectric: each test logs in, opens store s1's overview, taps
 * its NFC function and one button of the NFC screen, then presents a tag by firing the pending
 * intent the NFC adapter shadow holds and handing the intent that starts to the screen's
 * onNewIntent. Assertions read the next started intent, toasts, view visibility, the app's store
 * fields and the Cloud server's state. BLE cases first add a tag record and a 128x64 screen record
 * to that state, install Tag objects through Devices, and pass through the store home. The @After
 * hook destroys the NFC screen and, when one was opened, the home.
 */
package com.melrelix.esl.component.tag

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Looper
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.Routes
import com.melrelix.common.base.BaseApplication
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kongzue.dialogx.dialogs.WaitDialog
import com.melrelix.esl.clientv3.MainActivity
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindOneSideFragmentMy
import devices.Devices
import devices.Tag
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The NFC screen, opened from the store overview's "tag NFC" function of store s1: a button, then an
 * NDEF tag touched to the phone, delivered through the screen's foreground dispatch as Android does.
 */
@RunWith(RobolectricTestRunner::class)
class NfcScreensTest {
    /**
     * One server per test instance; tests seed its state() before opening screens and read the
     * same records back in assertions.
     */
    private val server = Cloud.server()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by nfcScreen, which every test here calls before leave() reads it; a test that
     * skipped nfcScreen would make leave throw UninitializedPropertyAccessException.
     */
    private lateinit var nfc: ActivityController<out Activity>
    /**
     * Stays null unless nfcScreen ran with viaHome, so leave() skips it through the safe calls.
     */
    private var home: ActivityController<out Activity>? = null
    private val one = Tag("C6:00:00:00:00:01", 1, Devices.DEMO_KEY)
    /**
     * The tag whose screens map the five-sided unbind test expects to end with keys 0 through 4.
     */
    private val five = Tag("C6:00:00:00:00:05", 5, Devices.DEMO_KEY)
    /**
     * 128 * 64 / 8 = 1024 bytes, one bit a pixel, matching the 128x64 screen record in bleTag; -1
     * is 0xFF, so every bit is set and no pixel counts as black under the bit-clear rule.
     */
    private val factoryImage = ByteArray(128 * 64 / 8) { -1 }

    @Before
    fun phoneWithNfcAndBluetooth() {
        // Without this flag the NFC adapter shadow reports no hardware,
        // NfcAdapter.getDefaultAdapter gives null, and touch() could not reach the
        // foreground-dispatch pending intent.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // Granted before any screen starts, so permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        // The brush tests resolve this route again and compare the result with the class name of
        // the bind intent that was started.
        Routes.destination("/CloudTag_tag/TagBindNew")
    }

    /** The screen closes, as the user leaves it (its EventBus subscription with it: the app's statics outlive a test). */
    @After
    fun leave() {
        // Same order as a real teardown; destroy is what releases the screen's EventBus
        // subscription before the next test.
        nfc.pause().stop().destroy()
        home?.pause()?.stop()?.destroy()
    }

    /** Starts the screen [intent] leads to, as the system does. */
    private fun start(intent: Intent): ActivityController<out Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()

    /**
     * Tag [mac] on the platform (BLE firmware, store s2, bound to goods g2, screen 291) and the stand-in
     * tags [near] around the phone; the NFC screen is to be reached through the store home, whose global scan sees them.
     */
    private fun bleTag(mac: String, vararg near: Tag) {
        // The record's storeId is s2 while the NFC screen opens from s1, so a successful brush
        // must switch the store (the BLE brush test asserts s2). The id is "b" plus the last two
        // characters, e.g. "c60000000001" gives "b01".
        server.state().tags.add(JsonObject().apply {
            addProperty("id", "b" + mac.takeLast(2)); addProperty("mac", mac); addProperty("storeId", "s2")
            addProperty("type", "1"); addProperty("screenInfo", "291"); addProperty("online", false)
            addProperty("goodsId", "g2"); addProperty("firmwareType", "1"); addProperty("activekey", Devices.DEMO_KEY)
        })
        // Its screeninfo "291" matches the tag's screenInfo, and its 128x64 size is the one
        // factoryImage is built for.
        server.state().screens.add(JsonObject().apply {
            addProperty("screeninfo", "291")
            add("screenSize", JsonObject().apply { addProperty("width", 128); addProperty("height", 64) })
        })
        // Enables the BLE feature only for these tests; @Before turns on Bluetooth but not this
        // feature.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Only the Tag objects passed here are nearby; a record whose MAC has no installed Tag
        // (c60000000003 in the timeout tests) cannot be found, and the screen ends in "Connect
        // fail".
        Devices.install(*near)
    }

    /** The tag NFC function of store s1's overview (reached through the store home when [viaHome]), then [button] of the NFC screen. */
    private fun nfcScreen(button: Int, viaHome: Boolean = false): Activity {
        // Kept so openStore can reuse this login.
        val login = Session.login()
        if (viaHome) {
            RouterHelper.navigation("/CloudTag_store/home")
            // Session.next() is read as the intent the navigation just started; `!!` fails the
            // test if nothing started.
            home = start(Session.next()!!)
        }
        val overview = Session.openStore(login, "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        // tapLaidOut taps the view its lambda returns. The grid is measured and laid out at
        // 1080x4000 so every cell has a child view. Child index = FunctionType.TAG_NFC.ordinal,
        // which relies on the grid listing functions in enum order.
        Session.tapLaidOut {
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 4000)
            grid.getChildAt(FunctionType.TAG_NFC.ordinal)
        }
        // The NFC screen is started from the intent the overview tap produced; leave() later tears
        // it down.
        nfc = start(Session.next()!!)
        Session.tap(nfc.get().findViewById(button))
        return nfc.get()
    }

    /** An NDEF_DISCOVERED intent of a tag holding [uri], as the NFC service fills it in. */
    private fun ndef(uri: String): Intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
        .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf<Parcelable>(NdefMessage(NdefRecord.createUri(uri))))

    /** Touches a tag holding [uri]: sent through the pending intent the screen's foreground dispatch gave. */
    private fun touch(uri: String) {
        // The adapter shadow keeps the PendingIntent the screen gave to foreground dispatch.
        // Sending it with the NDEF intent as fill-in starts an activity, as the system would.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).intent.send(app, 0, ndef(uri))
        // That started intent is handed to the already running screen as onNewIntent.
        nfc.newIntent(Session.next())
        // Ends once the screen clears canReadNFC (tag accepted) or any toast exists (tag refused).
        // A toast left from an earlier step would end the wait at once, which is why the rejection
        // test resets toasts between touches.
        Cloud.until { !ConstantData.canReadNFC || ShadowToast.getLatestToast() != null }
    }

    /**
     * Rewrites the server record's firmwareType; the tests here set "0" on the tags they treat as
     * gateway-kind.
     */
    private fun firmwareType(mac: String, type: String) =
        server.state().find(server.state().tags, "mac", mac).addProperty("firmwareType", type)

    @Test
    fun brushingATagOfAnotherStoreSwitchesToItsStoreAndOpensTheBindScreen() {
        // The tag's record comes from the server's own seed. The URI carries the MAC in upper
        // case, and the bind intent is expected to carry it lowercased ("AC233FD00003" →
        // "ac233fd00003").
        firmwareType("ac233fd00003", "0")
        nfcScreen(R.id.btn_brush)
        touch("https://portal.vendor-one.example/label?id=3&mac=AC233FD00003")
        val bind = Session.next()!!
        assertEquals(Routes.destination("/CloudTag_tag/TagBindNew").name, bind.component!!.className)
        assertEquals("ac233fd00003", bind.getStringExtra("mac"))
        // "213" is read from that server record, not from the URI.
        assertEquals("213", bind.getStringExtra("screenId"))
        assertEquals(true, bind.getBooleanExtra("isNFC", false))
        // After the brush, the app's current store is the tag's store, while tempStoreId still
        // holds the store the user started from.
        assertEquals("s2", BaseApplication.storeId)
        assertEquals("s1", ConstantData.tempStoreId)
    }

    @Test
    fun slicingShowsTheCurrentAndStoredPagesAndSwitchesTheTagToTheChosenOne() {
        firmwareType("ac233fd00001", "0")
        // A single stored entry; the test expects it to appear as the second slice (tv_1), after
        // the current page (tv_0).
        server.state().find(server.state().tags, "mac", "ac233fd00001")
            .add("prestore", JsonParser.parseString("[{\"goodsId\": \"g2\", \"demoId\": \"d1\"}]"))
        nfcScreen(R.id.btn_slice)
        touch("https://portal.vendor-one.example/?mac=ac233fd00001")
        val slice = Screens.open(Session.next())
        val page = slice.findViewById<View>(R.id.te_template_a)
        val empty = slice.findViewById<View>(R.id.template_empty_layout_a)

        // Nothing is chosen yet, so saving is refused with a toast.
        Session.tap(slice.findViewById(R.id.btn_bottom))
        assertEquals("Choose a slice", ShadowToast.getTextOfLatestToast())
        // tv_1 is tapped again on each pass because the stored page's content arrives
        // asynchronously; the loop ends once the page view shows.
        Cloud.until { Session.tap(slice.findViewById(R.id.tv_1)); page.visibility == View.VISIBLE }
        Session.tap(slice.findViewById(R.id.tv_2))
        // The third slice has nothing stored, so the empty layout shows in place of the page.
        assertEquals(View.VISIBLE, empty.visibility)
        Session.tap(slice.findViewById(R.id.tv_0))
        assertEquals(View.VISIBLE, page.visibility)

        Session.tap(slice.findViewById(R.id.tv_2))
        Session.tap(slice.findViewById(R.id.btn_bottom))
        // Saving an empty slice is refused with the page number in the message.
        Cloud.until { ShadowToast.getTextOfLatestToast() == "No image stored for page 2" }
        Session.tap(slice.findViewById(R.id.tv_1))
        Session.tap(slice.findViewById(R.id.btn_bottom))
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Success" }
        // A successful switch to the stored slice writes page 1 to the tag's server record.
        assertEquals(1, server.state().find(server.state().tags, "mac", "ac233fd00001").get("page").asInt)
    }

    @Test
    fun unbindingAGatewayTagClearsItsBindingOnThePlatform() {
        firmwareType("ac233fd00001", "0")
        val screen = nfcScreen(R.id.btn_unbind)
        touch("https://portal.vendor-two.example/?mac=ac233fd00001")
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Unbind success" }
        // Unbinding leaves goodsId as an empty string, not a missing property.
        assertEquals("", server.state().find(server.state().tags, "mac", "ac233fd00001").get("goodsId").asString)
        // The button row is shown again once the unbind ends, ready for another tag.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_buttons).visibility)
    }

    @Test
    fun aTagOfTheMerchantsPlatformThatItDoesNotHoldIsRefused() {
        nfcScreen(R.id.btn_brush)
        // This MAC has no record on the server, so the platform lookup refuses it and the store is
        // left as it was.
        touch("https://portal.vendor-one.example/?mac=ac233fd0ffff")
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Tag device not belong store" }
        assertEquals("s1", BaseApplication.storeId)
    }

    @Test
    fun aUriOfAnotherHostOrWithoutAMacShowsWhyAndSelectsNothing() {
        nfcScreen(R.id.btn_brush)
        // The host is not one the screen accepts, so it refuses before looking at the MAC.
        touch("https://shop.example/?mac=ac233fd00003")
        assertEquals("Unspecified domain name", ShadowToast.getTextOfLatestToast())
        // Cleared so that touch() waits for a new toast and the next assertion reads the new one.
        ShadowToast.reset()
        // The host is accepted, but the URI has no mac parameter.
        touch("https://portal.vendor-one.example/label?id=3")
        assertEquals("MAC error", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // A mac parameter that is present but empty gets the same refusal.
        touch("https://portal.vendor-one.example/label?mac=")
        assertEquals("MAC error", ShadowToast.getTextOfLatestToast())
        // None of the three touches started a screen; touch() itself consumed each intent the
        // pending intent produced.
        assertNull(Session.next())
        assertEquals("s1", BaseApplication.storeId)
    }

    @Test
    fun aTagHandedToTheMainScreenReachesTheWaitingNfcScreen() {
        firmwareType("ac233fd00003", "0")
        nfcScreen(R.id.btn_brush)
        // A second activity stands in for the app's main screen receiving the tag while the NFC
        // screen is waiting.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Drains every intent started so far (the main screen's own startup included), so that the
        // Session.next() after the tag is the bind intent.
        generateSequence { Session.next() }.count()
        // A third host, given to the main screen rather than to the NFC screen's dispatch; the
        // test expects it to be accepted and forwarded.
        main.newIntent(ndef("https://cloud.labelhost.example/?mac=ac233fd00003"))
        Cloud.until { !ConstantData.canReadNFC }
        assertEquals("ac233fd00003", Session.next()!!.getStringExtra("mac"))
    }

    @Test
    fun unbindingABleTagWritesItsFactoryImageOverBleThenClearsItsBinding() {
        bleTag("c60000000001", one)
        val screen = nfcScreen(R.id.btn_unbind, viaHome = true)
        touch("https://portal.vendor-one.example/?mac=C60000000001")
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Unbind success" }
        // Screen 0 of the one-screen tag received the all-white 1024-byte image before the binding
        // was cleared.
        assertArrayEquals(factoryImage, one.screens[0])
        assertEquals("", server.state().find(server.state().tags, "mac", "c60000000001").get("goodsId").asString)
        Cloud.until { screen.findViewById<View>(R.id.ll_buttons).visibility == View.VISIBLE }
    }

    @Test
    fun aFiveSidedBleTagGetsTheFactoryImageOnEveryScreenBeforeItIsUnbound() {
        bleTag("c60000000005", five)
        nfcScreen(R.id.btn_unbind, viaHome = true)
        touch("https://portal.vendor-one.example/?mac=C60000000005")
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Unbind success" }
        // Keys 0 to 4 in order, so every one of the five screens received an image.
        assertEquals((0..4).toList(), five.screens.keys.toList())
        five.screens.values.forEach { assertArrayEquals(factoryImage, it) }
        assertEquals("", server.state().find(server.state().tags, "mac", "c60000000005").get("goodsId").asString)
    }

    @Test
    fun aBleTagNotAroundEndsInTheTimeoutMessageStaysBoundAndTheButtonsReturn() {
        // Only c60000000001 is nearby, so the connection to c60000000003 cannot succeed.
        bleTag("c60000000003", one)
        val screen = nfcScreen(R.id.btn_unbind, viaHome = true)
        touch("https://portal.vendor-one.example/?mac=C60000000003")
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Connect fail" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_buttons).visibility)
        // The platform binding stays at g2 because the unbind stops before reaching the platform.
        assertEquals("g2", server.state().find(server.state().tags, "mac", "c60000000003").get("goodsId").asString)
        // No image reached the nearby tag either.
        assertTrue(one.screens.isEmpty())
    }

    @Test
    fun brushingABleTagFindsItNearbyThenOpensTheOfflineBindScreenWithItsKind() {
        bleTag("c60000000001", one)
        nfcScreen(R.id.btn_brush, viaHome = true)
        touch("https://portal.vendor-one.example/?mac=C60000000001")
        val bind = Session.next()!!
        assertEquals(Routes.destination("/CloudTag_tag/TagBindNew").name, bind.component!!.className)
        // The offline bind intent carries the MAC in colon form from the scan, not the lowercased
        // form the URI gave.
        assertEquals("C6:00:00:00:00:01", bind.getStringExtra("macAddress"))
        assertEquals("291", bind.getStringExtra("screenId"))
        assertEquals(true, bind.getBooleanExtra("isOffLine", false))
        // The default true makes this assertion fail if the extra is missing.
        assertEquals(false, bind.getBooleanExtra("isDoubleSide", true))
        assertEquals("s2", BaseApplication.storeId)
        // Starting the bind screen from that intent checks that its extras are enough to build the
        // one-screen form.
        val screen = start(bind)
        assertTrue(screen.get().findViewById<TextView>(R.id.tv_title).text.endsWith("C60000000001"))
        // The side fragment sits one level down, inside the child fragment managers of the host's
        // fragments.
        assertEquals(1, (screen.get() as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<TagBindOneSideFragmentMy>().size)
        // Torn down here because leave() only handles the NFC screen and the home.
        screen.pause().stop().destroy()
    }

    @Test
    fun brushingABleTagNotAroundEndsTheSearchInTheTimeoutMessage() {
        bleTag("c60000000003", one)
        nfcScreen(R.id.btn_brush, viaHome = true)
        touch("https://portal.vendor-one.example/?mac=C60000000003")
        assertEquals("Connect fail", ShadowToast.getTextOfLatestToast())
        // `== true` treats a missing dialog instance the same as a hidden one.
        assertFalse(WaitDialog.getInstance()?.isShow == true)
        assertNull(Session.next())
    }

    @Test
    fun backDuringTheSearchForABleTagToBrushStopsItAndClosesTheWait() {
        bleTag("c60000000003", one)
        nfcScreen(R.id.btn_brush, viaHome = true)
        // Sent by hand instead of through touch(), because touch() would wait for the timeout
        // toast and there would be no chance to press back during the search.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).intent.send(app, 0, ndef("https://portal.vendor-one.example/?mac=C60000000003"))
        nfc.newIntent(Session.next())
        // Waits until the wait dialog shows the scan message, so back is pressed during the search
        // itself.
        Cloud.until { WaitDialog.getInstance()?.isShow == true && WaitDialog.getMessage().toString() == "Scanning device" }
        // Back is sent as a key-up event to the dialog's view.
        WaitDialog.getInstance()!!.dialogView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Runs 40 seconds of main-looper time so that any pending scan timeout would fire; no
        // toast afterwards means the back press stopped the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertFalse(WaitDialog.getInstance()?.isShow == true)
        assertNull(ShadowToast.getLatestToast())
    }
}
