/*
 * Runs the BLE tag flows from the launcher: @Before adds five c6 tag records to store s1 (four
 * with firmwareType "1", c60000000004 with "2") and a 128x64 screen record, grants permissions,
 * enables Bluetooth and installs Tag objects for three of the MACs; c60000000003 and c60000000004
 * have records but no installed Tag. home() logs in through the login screen, overview() opens the
 * first store, and function() taps one cell of its grid. Tests cover signal order, adding devices,
 * spreadsheet export, the offline list, offline binding (images checked bit by bit with black())
 * and unbinding. @After disconnects the SDK manager from each Tag.
 */
package com.melrelix.esl.component.tag

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.google.gson.JsonObject
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindFiveSideFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindNewFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindOneSideFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindTwoSideFragmentMy
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import devices.Devices
import devices.Tag
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The BLE tag jobs from the app's start: login with Bluetooth and its permissions on (the store home
 * starts the global scan), store s1, then the overview's functions; stand-in tags around the phone.
 */
@RunWith(RobolectricTestRunner::class)
class TagBleScreensTest {
    private val server = Cloud.server()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The Tag's colon MAC is what the scan reports; its screens map, keyed by screen index,
     * collects the images written to it.
     */
    private val one = Tag("C6:00:00:00:00:01", 1, Devices.DEMO_KEY)
    private val two = Tag("C6:00:00:00:00:02", 2, Devices.DEMO_KEY)
    private val five = Tag("C6:00:00:00:00:05", 5, Devices.DEMO_KEY)

    /** Store s1 holds the stand-in tags (c60000000001 bound to goods g1, BLE firmware) and their screen. */
    @Before
    fun tagsAroundAndInTheStore() {
        // The id is "b" plus the MAC's last two characters, e.g. "c60000000005" gives "b05"; every
        // record belongs to s1 and screen 291.
        fun tag(mac: String, goods: String, firmwareType: String) = JsonObject().apply {
            addProperty("id", "b" + mac.takeLast(2)); addProperty("mac", mac); addProperty("storeId", "s1")
            addProperty("type", "1"); addProperty("screenInfo", "291"); addProperty("online", false)
            addProperty("goodsId", goods); addProperty("firmwareType", firmwareType); addProperty("activekey", Devices.DEMO_KEY)
        }
        // Only c60000000001, c60000000003 and c60000000004 start with goods; c60000000003 has a
        // record but no Tag object nearby, which the timeout test relies on.
        server.state().tags.addAll(listOf(tag("c60000000001", "g1", "1"), tag("c60000000002", "", "1"),
            tag("c60000000005", "", "1"), tag("c60000000003", "g2", "1"), tag("c60000000004", "g2", "2")))
        // The screen size the tags' images are built for: 128 * 64 / 8 = 1024 bytes.
        server.state().screens.add(JsonObject().apply {
            addProperty("screeninfo", "291")
            add("screenSize", JsonObject().apply { addProperty("width", 128); addProperty("height", 64) })
        })
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        // With this feature and the grants above, the store home's global scan can run.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Exactly three Tags are nearby, which is the scan map size the sort test waits for.
        Devices.install(one, two, five)
    }

    /** The SDK's manager outlives a test: its links to the stand-in tags are let go. */
    @After
    fun letTheTagsGo() = listOf(one, two, five).forEach { MTValtaTiaManager.getInstance().disConnect(it.mac) }

    /** Login through the launcher: the store home. */
    private fun home(): Activity {
        // Robolectric starts the app anew for each test in one process, and each start adds the four languages to
        // the app's list again; a login runs once for each that matches, each opening the home. Kept as after one start.
        ConstantData.localeLanguageList.run { val once = takeLast(4); clear(); addAll(once) }
        DataStoreUtil.putData("FIRST_START_UP", true)
        // The launcher intent opens the login screen, as a cold start would.
        val login = Screens.open(app.packageManager.getLaunchIntentForPackage(app.packageName))
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_account).setText("demo")
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_password).setText("demo123")
        // The account is typed against the Cloud server's host.
        login.findViewById<EditText>(com.melrelix.esl.component.login.cloudtag.R.id.login_input_ip).setText(Cloud.HOST)
        Session.tap(login.findViewById(com.melrelix.esl.component.login.cloudtag.R.id.ll_url))
        Session.tap(login.findViewById(com.melrelix.esl.component.login.cloudtag.R.id.btn_login))
        // The login screen finishing marks that the home has been started; Session.next() then
        // yields its intent.
        Cloud.until { login.isFinishing }
        return Screens.open(Session.next())
    }

    /** The first store (s1) of the home's list: its overview. */
    private fun overview(): Activity {
        val home = home()
        val stores = home.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.rv_belong)
        // The store list fills asynchronously from the server.
        Cloud.until { (stores.adapter?.itemCount ?: 0) > 0 }
        stores.measure(0, 0)
        // Laid out so that view holder 0 exists to be tapped.
        stores.layout(0, 0, 1080, 1920)
        Session.tap(stores.findViewHolderForAdapterPosition(0)!!.itemView)
        // peekNextStartedActivity leaves the intent in place, so Session.next() can still take it.
        Cloud.until { shadowOf(app).peekNextStartedActivity() != null }
        return Screens.open(Session.next())
    }

    private fun function(overview: Activity, function: FunctionType): Activity {
        // The grid's child index is the FunctionType ordinal, which relies on the grid listing
        // functions in enum order.
        Session.tapLaidOut {
            val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 4000)
            grid.getChildAt(function.ordinal)
        }
        return Screens.open(Session.next())
    }

    /**
     * 4000 pixels tall so that every row of the short lists here gets a view.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /** The MACs the unbound-tag list shows, top to bottom. */
    private fun shownMacs(list: Activity): List<String> {
        val rows = list.findViewById<RecyclerView>(R.id.rv_tag).laidOut()
        // mapNotNull skips children without a MAC text. The MAC is the text after the last space,
        // so any label before it is dropped.
        return (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tv_tag_mac) }
            .map { it.text.toString().substringAfterLast(' ') }
    }

    /** The unbound-tag list searched for "c6", then the tag's unbind screen. */
    private fun unbindScreen(mac: String): Activity {
        val list = function(overview(), FunctionType.TAG_UNBIND)
        // Filters the list to the five c6 records.
        list.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("c6")
        Cloud.until { shownMacs(list).size == 5 }
        val rows = list.findViewById<RecyclerView>(R.id.rv_tag).laidOut()
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView?>(R.id.tv_tag_mac)?.text?.endsWith(mac) == true }
        // Clicked directly on the row's inner view, the one that opens the unbind screen.
        row.findViewById<View>(R.id.ll_tag).performClick()
        Cloud.until { shadowOf(app).peekNextStartedActivity() != null }
        return Screens.open(Session.next())
    }

    /** Taps unbind and confirms it. */
    private fun unbind(screen: Activity) {
        Session.tap(screen.findViewById(R.id.btn_tag_unbind))
        val decor = screen.window.decorView
        // The confirmation dialog is added to the screen's window, so it is searched from the
        // decor view and awaited until it appears.
        Cloud.until { decor.findViewById<View>(R.id.tv_set2) != null }
        decor.findViewById<View>(R.id.tv_set2).performClick()
    }

    @Test
    fun theHomesGlobalScanSortsTheUnboundTagsBySignal() {
        val list = function(overview(), FunctionType.TAG_UNBIND)
        // One entry per nearby Tag; c60000000003 and c60000000004 are never scanned.
        Cloud.until { GlobalScanDeviceUtil.mScanDeviceMap.size == 3 }
        list.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("c6")
        // Keys sorted strongest signal first; the expected order 05, 02, 01 depends on the signals
        // the installed Tags report.
        val bySignal = GlobalScanDeviceUtil.mScanDeviceMap.entries.sortedByDescending { it.value.rssi }.map { it.key }
        assertEquals(listOf("c60000000005", "c60000000002", "c60000000001"), bySignal)
        // Only the scanned MACs are compared; the unscanned records may sit anywhere in the list.
        Cloud.until { shownMacs(list).filter { it in bySignal } == bySignal }
    }

    /** The MACs a device list shows, top to bottom. */
    private fun shownDevices(screen: Activity): List<String> {
        val rows = screen.findViewById<RecyclerView>(R.id.tag_devices_recyclerView).laidOut()
        // This list shows the MAC in upper case without colons, as the assertions compare.
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.device_mac_tv).text.toString() }
    }

    @Test
    fun addDevicesListsTheTagsAroundFiltersAndAddsTheSelectedOnes() {
        // Removes the records of 02 and 05, so only c60000000001 is already in the store.
        server.state().tags.removeIf { it.get("mac").asString in listOf("c60000000002", "c60000000005") }
        val list = function(overview(), FunctionType.TAG_BIND)
        Session.tap(list.findViewById(com.melrelix.esl.common.tag.R.id.iv_title_right))
        val add = Screens.open(Session.next())
        // The add screen lists what the scan found, in signal order.
        Cloud.until { shownDevices(add).size == 3 }
        assertEquals(listOf("C60000000005", "C60000000002", "C60000000001"), shownDevices(add))
        val addButton = add.findViewById<View>(R.id.btn_label)
        // Session.selectionShows is given the add button and a lambda returning the select-all
        // view.
        Session.selectionShows(addButton) { add.findViewById(R.id.ll_select) }

        val search = add.findViewById<EditText>(R.id.et_search_input)
        search.setText("0005")
        // "0005" leaves only the one MAC that contains it.
        Cloud.until { shownDevices(add) == listOf("C60000000005") }
        search.setText("")
        Cloud.until { shownDevices(add).size == 3 }

        // Selects all three rows.
        Session.tap(add.findViewById(R.id.ll_select))
        assertEquals(View.VISIBLE, addButton.visibility)
        Session.tap(addButton)
        val decor = add.window.decorView
        Cloud.until { decor.findViewById<View>(R.id.labels) != null }
        // The batch result counts two added (02 and 05) and one failed.
        assertEquals(app.getString(StringResources.batch_add_success).format(2), decor.findViewById<TextView>(R.id.tv_success).text)
        assertEquals(app.getString(StringResources.batch_add_fail).format(1), decor.findViewById<TextView>(R.id.tv_fail).text)
        // The failed MAC is listed; it already has a record in the store.
        assertTrue(Screens.tree(decor.findViewById(R.id.labels)).contains("c60000000001"))
        assertEquals(listOf("s1", "s1"), listOf("c60000000002", "c60000000005").map {
            // The added tags now have s1 records on the server.
            server.state().find(server.state().tags, "mac", it)!!.get("storeId").asString
        })
        decor.findViewById<View>(R.id.tv_set2).performClick()
        Cloud.until { add.isFinishing }
    }

    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun collectedTagMacsAreExportedToASpreadsheetAndShared() {
        // Extra grants for the export and share flow, beyond those given in @Before.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA)
        val home = home()
        // The home's bottom "my" tab holds the collect entry.
        Session.tap(home.findViewById(com.melrelix.esl.component.store.cloudtag.R.id.ll_home_bottom_my))
        Session.tapLaidOut { home.findViewById(com.melrelix.esl.component.user.cloudtag.R.id.ll_collect) }
        val collect = Screens.open(Session.next())
        Cloud.until { shownDevices(collect).size == 3 }
        val export = collect.findViewById<View>(R.id.btn_label)
        val rows = collect.findViewById<RecyclerView>(R.id.tag_devices_recyclerView).laidOut()
        // Session.selectionShows is given the export button and a lambda returning the first row.
        Session.selectionShows(export) { rows.getChildAt(0) }
        // Picks the first and third rows; the sheet should hold only these two.
        Session.tap(rows.getChildAt(0))
        Session.tap(rows.getChildAt(2))
        Session.tap(export)
        val decor = collect.window.decorView
        Cloud.until { decor.withText(app.getString(StringResources.share)) != null }
        decor.withText(app.getString(StringResources.share))!!.performClick()

        val chooser = Session.next()!!
        // Sharing goes through a chooser that wraps the send intent.
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!
        // The shared file is served by the app's FileProvider authority.
        assertEquals("com.melrelix.esl.clientv3.fileProvider", uri.authority)
        val sheet = app.contentResolver.openInputStream(uri)!!.reader().readText()
        // The file is an XML spreadsheet with a worksheet named "Cloud Tag".
        assertTrue(sheet.contains("ss:Name=\"Cloud Tag\""))
        val shown = shownDevices(collect)
        // Expected cells are the header and the two picked MACs; each 12-character value gets
        // colons between pairs, e.g. "C60000000005" → "C6:00:00:00:00:05", while a header of
        // another length is kept as is.
        assertEquals(listOf(app.getString(StringResources.label_mac_address), shown[0], shown[2]).map { it.chunked(2).joinToString(":").takeIf { _ -> it.length == 12 } ?: it },
            Regex("<Data ss:Type=\"String\">([^<]*)</Data>").findAll(sheet).map { it.groupValues[1] }.toList())
    }

    @Test
    fun theOfflineTagListShowsTheTagsAroundAndRefusesOneNotOfTheMerchant() {
        // Without its record, c60000000005 is scanned but not of the merchant.
        server.state().tags.remove(server.state().find(server.state().tags, "mac", "c60000000005"))
        val list = function(overview(), FunctionType.TAG_OFFLINE)
        Cloud.until { shownDevices(list).size == 3 }
        // The offline list shows every scanned tag, even one with no record.
        assertEquals(listOf("C60000000005", "C60000000002", "C60000000001"), shownDevices(list))
        val rows = list.findViewById<RecyclerView>(R.id.tag_devices_recyclerView).laidOut()
        Session.tap(rows.getChildAt(0))
        // Tapping the MAC that has no record is refused, and the scanning view stays up.
        Cloud.until { ShadowToast.getTextOfLatestToast() == app.getString(StringResources.tag_device_not_belong_store) }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.scaning_view).visibility)

        Session.tap(rows.getChildAt(1))
        // A tag of the store is accepted, and the scanning view is hidden.
        Cloud.until { list.findViewById<View>(R.id.scaning_view).visibility == View.GONE }
    }

    /** Taps [picker] on [host]'s bind screen, taps the row showing [shown] in the list it opens, and hands the pick back. */
    private fun pick(host: Activity, picker: View, list: Int, shown: String) {
        Session.tap(picker)
        val request = Session.next()!!
        val screen = Screens.open(request)
        val rows = screen.findViewById<RecyclerView>(list)
        // Lays the list out on every check, since rows load asynchronously.
        val row = { rows.laidOut().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { Screens.tree(it).contains(shown) } } }
        Cloud.until { row() != null }
        Session.tap(row()!!)
        // Robolectric does not return activity results itself; this hands the picked row's result
        // to the host's onActivityResult.
        shadowOf(host).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Black (bit clear) at [x], [y] of a 128-pixel-wide image, one bit a pixel. */
    private fun black(image: ByteArray, x: Int, y: Int) = image[(y * 128 + x) / 8].toInt() and (0x80 shr ((y * 128 + x) % 8)) == 0

    /**
     * The offline tag list, a tap on the scanned tag [mac] of the store, then on its bind screen (side fragment
     * [T], ready once [ready] shows) goods and template for side A and, after the tab [tab] (0: none), for the side
     * of the pickers [template] and [data]; saved, the transfer screen writes the tag and returns. The tag's bindings.
     */
    private inline fun <reified T : androidx.fragment.app.Fragment> bindOffline(mac: String, ready: Int, tab: Int, template: Int, data: Int): List<String> {
        // Two templates of the tags' 128 x 64 screen, with the goods name and price where d2 places them.
        val sample = server.state().find(server.state().templates, "demoId", "d2")
        // Copies of d2 for screen 291, each template's data resized from 250x122 to 128x64.
        for ((id, name) in listOf("d9" to "Name and price 1.5", "d10" to "Shelf 1.5")) {
            server.state().templates.add(sample.deepCopy().apply {
                addProperty("demoId", id); addProperty("demoName", name); addProperty("screenId", "291")
                addProperty("demoData", sample["demoData"].asString.replace("\"width\": 250, \"height\": 122", "\"width\": 128, \"height\": 64"))
            })
        }
        val list = function(overview(), FunctionType.TAG_OFFLINE)
        // Waits until the scan lists the tag.
        Cloud.until { mac in shownDevices(list) }
        // Taps the row at the tag's position in the shown list.
        Session.tap(list.findViewById<RecyclerView>(R.id.tag_devices_recyclerView).laidOut().getChildAt(shownDevices(list).indexOf(mac)))
        Cloud.until { shadowOf(app).peekNextStartedActivity() != null }
        val host = Screens.open(Session.next()) as FragmentActivity
        val side = { host.supportFragmentManager.fragments.filterIsInstance<TagBindNewFragmentMy>().single().childFragmentManager.fragments.filterIsInstance<T>().singleOrNull() }
        // The side fragment is ready once [ready] becomes visible; until then the lookup may be
        // null.
        Cloud.until { side()?.view?.findViewById<View>(ready)?.visibility == View.VISIBLE }
        val screen = side()!!.requireView()
        // Side A always gets template d9 and goods "Milk 1L".
        pick(host, screen.findViewById(R.id.ll_change_template_a), R.id.rv_list, "Name and price 1.5")
        pick(host, screen.findViewById(R.id.ll_change_data_a), com.melrelix.esl.component.data.cloudtag.R.id.rv_data, "Milk 1L")
        // Tab 0 means a one-sided tag, so no second side is filled.
        if (tab != 0) {
            Session.tap(screen.findViewById(tab))
            pick(host, screen.findViewById(template), R.id.rv_list, "Shelf 1.5")
            pick(host, screen.findViewById(data), com.melrelix.esl.component.data.cloudtag.R.id.rv_data, "Apples 1kg")
        }

        // The screen connects to the tag by itself; the user saves once it has.
        Cloud.until { MTValtaTiaManager.getInstance().getDeviceState(mac.chunked(2).joinToString(":")) == ConnectionState.Connect_Complete }
        // Saving starts the transfer screen rather than finishing the host.
        Session.tap(screen.findViewById(R.id.btn_label))
        var request: android.content.Intent? = null
        // Retries until the transfer intent has been started.
        Cloud.until { request = Session.next(); request != null }
        val transfer = Screens.open(request)
        // The transfer screen writes the tag and closes itself.
        Cloud.until { transfer.isFinishing }
        assertEquals(app.getString(StringResources.transfer_data_success), ShadowToast.getTextOfLatestToast())
        // The transfer result is handed back, after which the host finishes.
        shadowOf(host).receiveResult(request, shadowOf(transfer).resultCode, shadowOf(transfer).resultIntent)
        Cloud.until { host.isFinishing }
        // The bindings record is found by the lowercased MAC, e.g. "C60000000002" →
        // "c60000000002".
        return server.state().find(server.state().tags, "mac", mac.lowercase())!!.getAsJsonArray("binds")
            .map { it as JsonObject }.map { it["side"].asString + ":" + it["goodsId"].asString + "/" + it["demoId"].asString }
    }

    @Test
    fun aTagBoundOfflineGetsTheImagesThePlatformRenderedPerSide() {
        // The tag starts bound to g1, so the save replaces an existing binding.
        server.state().find(server.state().tags, "mac", "c60000000002")!!.addProperty("goodsId", "g1")
        // Side A ends up as g2 with d9, side B as g1 with d10.
        assertEquals(listOf("A:g2/d9", "B:g1/d10"),
            bindOffline<TagBindTwoSideFragmentMy>("C60000000002", R.id.ll_mutil_content, R.id.tv_b, R.id.ll_change_template_b, R.id.ll_change_data_b))
        // The platform blackened each side's name ("Milk 1L" 42 pixels, "Apples 1kg" 60) and price boxes.
        assertEquals(128 * 64 / 8, two.screens[1]!!.size)
        // Screen 0: a pixel at x 4, y 10 inside the name box is black, x 50 past the 42-pixel name
        // is not, and one in the price box is black.
        assertEquals(listOf(true, false, true), listOf(black(two.screens[0]!!, 4, 10), black(two.screens[0]!!, 50, 10), black(two.screens[0]!!, 20, 50)))
        // Screen 1's longer name: black at x 50, not at x 70, past its 60 pixels.
        assertEquals(listOf(true, false), listOf(black(two.screens[1]!!, 50, 10), black(two.screens[1]!!, 70, 10)))
    }

    @Test
    fun aOneSideTagBoundOfflineGetsItsImage() {
        assertEquals(listOf("A:g2/d9"), bindOffline<TagBindOneSideFragmentMy>("C60000000001", R.id.ll_change_data_a, 0, 0, 0))
        assertEquals(listOf(true, false), listOf(black(one.screens[0]!!, 4, 10), black(one.screens[0]!!, 50, 10)))
    }

    @Test
    fun aFiveScreenTagBoundOfflineGetsOneImagePerScreenInOneCommand() {
        assertEquals(listOf("A:g2/d9", "C:g1/d10"),
            bindOffline<TagBindFiveSideFragmentMy>("C60000000005", R.id.ll_choose_page, R.id.tv_c, R.id.ll_change_template_c, R.id.ll_change_data_c))
        // Only screens 0 and 2 (sides A and C) are written; the other three are left untouched.
        assertEquals(listOf(0, 2), five.screens.keys.toList())
        assertEquals(listOf(false, true), listOf(black(five.screens[0]!!, 50, 10), black(five.screens[2]!!, 50, 10)))
    }

    @Test
    fun aBleTagGetsItsFactoryImageOverBleThenIsUnbound() {
        val screen = unbindScreen("c60000000001")
        // Waits until the screen lists the tag's single binding.
        Cloud.until { screen.findViewById<android.widget.LinearLayout>(R.id.ll_content).childCount == 1 }
        unbind(screen)
        Cloud.until { ShadowToast.getTextOfLatestToast() == app.getString(StringResources.unbind_success) }
        // The one-screen tag received the all-white 1024-byte image on screen 0.
        assertArrayEquals(ByteArray(128 * 64 / 8) { -1 }, one.screens[0])
        assertEquals("", server.state().find(server.state().tags, "mac", "c60000000001")!!.get("goodsId").asString)
    }

    @Test
    fun aGatewayTagIsUnboundByThePlatformAlone() {
        // This tag has no installed Tag object, so success shows that no BLE write is involved.
        val screen = unbindScreen("c60000000004")
        unbind(screen)
        Cloud.until { ShadowToast.getTextOfLatestToast() == app.getString(StringResources.unbind_success) }
        assertEquals("", server.state().find(server.state().tags, "mac", "c60000000004")!!.get("goodsId").asString)
    }

    @Test
    fun anUnbindThePlatformRefusesShowsItsAnswerAndTheScreenStays() {
        val screen = unbindScreen("c60000000004")
        // Changed after the screen opened, so the unbind request reaches a platform that no longer
        // holds the tag in s1.
        server.state().find(server.state().tags, "mac", "c60000000004")!!.addProperty("storeId", "s2")
        unbind(screen)
        // The platform's own message is shown as the toast.
        Cloud.until { ShadowToast.getTextOfLatestToast() == "No such tag" }
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun aBleTagOutOfRangeEndsInTheTimeoutMessageAndStaysBound() {
        // No Tag object exists for c60000000003, so the BLE connection times out.
        val screen = unbindScreen("c60000000003")
        unbind(screen)
        Cloud.until { ShadowToast.getTextOfLatestToast() == app.getString(StringResources.connect_fail2) }
        assertEquals("g2", server.state().find(server.state().tags, "mac", "c60000000003")!!.get("goodsId").asString)
        // No nearby Tag received an image.
        assertTrue(listOf(one, two, five).all { it.screens.isEmpty() })
    }
}
