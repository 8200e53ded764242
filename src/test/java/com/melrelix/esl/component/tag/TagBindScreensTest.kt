/*
 * Exercises online binding against the Cloud server's state: @Before logs in, then each test
 * reaches a bind screen through the bind-mode tag list or a direct route, waits for the side
 * fragment matching the tag's screen count inside TagBindNewFragmentMy, fills goods and templates
 * by opening each picker screen and feeding its result back with receiveResult, and saves with
 * btn_label. Saved bindings are read from the server as "side:goods/template" strings, in the
 * order the server stores them. The last test checks that the gateway list refuses an offline
 * gateway and returns an online one.
 */
package com.melrelix.esl.component.tag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.google.gson.JsonObject
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindFiveSideFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindNewFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindOneSideFragmentMy
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindTwoSideFragmentMy
import com.melrelix.esl.network.response.GatewayItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Binding goods and templates to a tag online, from the tag list in bind mode (what "tag bind" on
 * the store overview opens) through the bind screen of the tag's number of screens, and the
 * gateway list; answers from the cloud stand-in. The template list is not in the build yet: its
 * result (the id of the cached template) is handed to the bind screen as that screen's result.
 */
@RunWith(RobolectricTestRunner::class)
class TagBindScreensTest {
    /**
     * Server shared by the helpers; tests seed its state() and read bindings back from it.
     */
    private val server = Cloud.server()

    @Before
    fun login() {
        // Runs before every test, so each helper starts already logged in.
        Session.login()
    }

    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView creates no children until measured and laid out; the fixed 1080x1920 bounds
        // limit the result to the rows that fit in that height.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The tag list of [store] in bind mode, then a tap on the tag [mac]: the bind screen it opens. */
    private fun bindScreen(store: String, mac: String): FragmentActivity {
        // Sets the current store directly instead of choosing it on the overview.
        BaseApplication.storeId = store
        // The type_operation extra puts the tag list into bind mode.
        RouterHelper.navigation("/CloudTag_tag/BelongTagList", Bundle().apply { putString("type_operation", "type_tag_bind") })
        val list = Screens.open(Session.next())
        val rv = list.findViewById<RecyclerView>(R.id.rv_tag)
        // A lambda so every check lays the list out again; rows appear as data loads. A row
        // matches when Screens.tree of it contains the MAC.
        val row = { rows(rv).firstOrNull { Screens.tree(it).contains(mac) } }
        Cloud.until { row() != null }
        Session.tap(row()!!.findViewById(R.id.ll_tag))
        var bind: Intent? = null
        // Retries until the tap has started an intent; the var is assigned inside the lambda so
        // the intent is kept once found.
        Cloud.until { bind = Session.next(); bind != null }
        // Cast so the caller can reach supportFragmentManager.
        return Screens.open(bind) as FragmentActivity
    }

    private inline fun <reified T : Fragment> side(host: FragmentActivity): T {
        // Fails unless the host holds exactly one TagBindNewFragmentMy; T is looked up among that
        // fragment's children.
        val holder = { host.supportFragmentManager.fragments.filterIsInstance<TagBindNewFragmentMy>().single() }
        // Waits for the child of type T, which appears only after the tag's screen count is known.
        Cloud.until { holder().childFragmentManager.fragments.any { it is T } }
        // single() fails the test if no child, or more than one child, has type T.
        return holder().childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Taps [picker] on the bind screen, picks the goods row [name] in the data list it opens, and hands the pick back. */
    private fun pickGoods(host: Activity, picker: View, name: String) {
        Session.tap(picker)
        // The intent the picker started; it is opened as a screen and later used as the request
        // when handing the result back.
        val request = Session.next()!!
        val list = Screens.open(request)
        val rv = list.findViewById<RecyclerView>(com.melrelix.esl.component.data.cloudtag.R.id.rv_data)
        val row = { rows(rv).firstOrNull { Screens.tree(it).contains(name) } }
        Cloud.until { row() != null }
        Session.tap(row()!!)
        // Tapping a row should set the result and close the list; this checks the close.
        assertTrue(list.isFinishing)
        // Robolectric does not return activity results on its own; receiveResult gives the list's
        // result code and intent to the host's onActivityResult.
        shadowOf(host).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Runs work the result handler posted, so the screen shows the pick before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Taps [picker], picks template [demoId] in the template list it opens, and hands the pick back. */
    private fun pickTemplate(host: Activity, picker: View, demoId: String, side: String = "KEY_BIND_TEMPLATE_A") {
        Session.tap(picker)
        val request = Session.next()!!
        // The picker must name the side being filled; side B and side C callers pass their own
        // key.
        assertEquals(side, request.getStringExtra("KEY_BIND_TEMPLATE_S"))
        val list = Screens.open(request)
        // Rows show the template's name, so the name is read from the server's record for demoId.
        val name = server.state().find(server.state().templates, "demoId", demoId)["demoName"].asString
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        val row = { rows(rv).firstOrNull { Screens.tree(it).contains(name) } }
        Cloud.until { row() != null }
        Session.tap(row()!!)
        assertTrue(list.isFinishing)
        shadowOf(host).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Each binding becomes e.g. "A:g2/d2" for side A, goods g2 and template d2.
     */
    private fun binds(mac: String): List<String> =
        server.state().find(server.state().tags, "mac", mac).getAsJsonArray("binds")
            .map { it as JsonObject }.map { it["side"].asString + ":" + it["goodsId"].asString + "/" + it["demoId"].asString }

    @Test
    fun aOneSideTagIsBoundToGoodsAndASingleValueTemplate() {
        val host = bindScreen("s1", "ac233fd00001")
        val screen = side<TagBindOneSideFragmentMy>(host).requireView()
        // Its binding (goods g1 on the multi-value template d1) is shown first.
        Cloud.until { screen.findViewById<TextView>(R.id.tv_template_name_m).text == "Price 2.13" }

        // Switches from the multi-value form it opened in to single-value mode before picking a
        // template.
        Session.tap(screen.findViewById(R.id.rl_single))
        pickTemplate(host, screen.findViewById(R.id.ll_change_template_a), "d2")
        // Template d2's name as the screen shows it once the result is handled.
        assertEquals("Name and price 2.13", screen.findViewById<TextView>(R.id.tv_template_name_a).text.toString())
        pickGoods(host, screen.findViewById(R.id.ll_change_data_a), "Milk 1L")
        Cloud.until { screen.findViewById<TextView>(R.id.tv_id_a).text == "ID：g2" }

        Session.tap(screen.findViewById(R.id.btn_label))
        Cloud.until { host.isFinishing }
        // Saving replaces the tag's former multi-value binding with a single entry.
        assertEquals(listOf("A:g2/d2"), binds("ac233fd00001"))
    }

    @Test
    fun aMultiValueTemplateTakesOneGoodsItemPerRow() {
        val host = bindScreen("s1", "ac233fd00001")
        val screen = side<TagBindOneSideFragmentMy>(host).requireView()
        val rowsOf = { screen.findViewById<android.widget.LinearLayout>(R.id.ll_mutil_content) }
        // The tag opens with two rows for the multi-value template; only the first row has goods.
        Cloud.until { rowsOf().childCount == 2 }
        assertEquals("ID：g1", rowsOf().getChildAt(0).findViewById<TextView>(R.id.tv_id_a).text.toString())

        Session.tap(screen.findViewById(R.id.btn_label))
        // Saving with the second row empty is refused; the formatted message names row 2.
        assertEquals(host.getString(StringResources.data_id_cannot_be_empty_placeholder).format(2), ShadowToast.getTextOfLatestToast())

        pickGoods(host, rowsOf().getChildAt(1).findViewById(R.id.ll_change_data), "Milk 1L")
        Cloud.until { rowsOf().getChildAt(1).findViewById<TextView>(R.id.tv_id_a).text == "ID：g2" }
        Session.tap(screen.findViewById(R.id.btn_label))
        Cloud.until { host.isFinishing }
        // One binding per row, both on template d1.
        assertEquals(listOf("A:g1/d1", "A:g2/d1"), binds("ac233fd00001"))
    }

    @Test
    fun onAPlatformWithoutTheTemplateListMultipleValuesAreRefused() {
        // A platform version lower than the one the multi-value template list requires.
        server.state().serverVersion = "2.9.0"
        val host = bindScreen("s1", "ac233fd00001")
        val screen = side<TagBindOneSideFragmentMy>(host).requireView()
        val tooLow = host.getString(StringResources.platform_version_too_low)
        // The tag's multi-value binding is shown in single-value mode.
        Cloud.until { ShadowToast.getTextOfLatestToast() == tooLow }
        // The multi-value rows stay hidden although the tag's binding is multi-value.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_mutil_content).visibility)

        // Cleared so the next assertion sees a new toast from the tap, not the earlier one.
        ShadowToast.reset()
        Session.tap(screen.findViewById(R.id.rl_multiple))
        assertEquals(tooLow, ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_mutil_content).visibility)
        // The single-value goods picker remains the one shown.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_change_data_a).visibility)
    }

    @Test
    fun aTwoSideTagIsBoundToGoodsAndATemplatePerSide() {
        // Store s2 holds the two-sided tag.
        val host = bindScreen("s2", "ac233fd00004")
        val screen = side<TagBindTwoSideFragmentMy>(host).requireView()
        Cloud.until { screen.findViewById<View>(R.id.ll_mutil_content).visibility == View.VISIBLE }

        pickTemplate(host, screen.findViewById(R.id.ll_change_template_a), "d3")
        pickGoods(host, screen.findViewById(R.id.ll_change_data_a), "Bread 500g")
        // Side B's pickers are used only after its tab is selected.
        Session.tap(screen.findViewById(R.id.tv_b))
        pickTemplate(host, screen.findViewById(R.id.ll_change_template_b), "d3", "KEY_BIND_TEMPLATE_B")
        pickGoods(host, screen.findViewById(R.id.ll_change_data_b), "Eggs 12")
        Cloud.until { screen.findViewById<TextView>(R.id.tv_id_b).text == "ID：g4" }
        assertEquals("ID：g3", screen.findViewById<TextView>(R.id.tv_id_a).text.toString())

        Session.tap(screen.findViewById(R.id.btn_label))
        Cloud.until { host.isFinishing }
        // One binding per side, both on template d3.
        assertEquals(listOf("A:g3/d3", "B:g4/d3"), binds("ac233fd00004"))
    }

    @Test
    fun aFiveSideTagIsBoundSideBySideAndAHalfFilledSideIsRefused() {
        val host = bindScreen("s2", "ac233fd00005")
        val screen = side<TagBindFiveSideFragmentMy>(host).requireView()
        // The five-sided form is ready once its page chooser shows.
        Cloud.until { screen.findViewById<View>(R.id.ll_choose_page).visibility == View.VISIBLE }

        pickTemplate(host, screen.findViewById(R.id.ll_change_template_a), "d4")
        pickGoods(host, screen.findViewById(R.id.ll_change_data_a), "Bread 500g")
        Session.tap(screen.findViewById(R.id.tv_c))
        pickTemplate(host, screen.findViewById(R.id.ll_change_template_c), "d4", "KEY_BIND_TEMPLATE_C")
        // Side C has a template but no goods, so saving is refused with a message that names
        // screen C.
        Session.tap(screen.findViewById(R.id.btn_label))
        assertEquals(host.getString(StringResources.screen_c_data_id_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        pickGoods(host, screen.findViewById(R.id.ll_change_data_c), "Eggs 12")
        Session.tap(screen.findViewById(R.id.btn_label))
        Cloud.until { host.isFinishing }
        // Only the filled sides A and C are saved; B, D and E have no entry.
        assertEquals(listOf("A:g3/d4", "C:g4/d4"), binds("ac233fd00005"))
    }

    @Test
    fun reachedByNfcTheBoundGoodsAreEditedInPlaceBeforeSaving() {
        BaseApplication.storeId = "s2"
        // What the NFC screen's "brush" opens for a tag of the gateway kind.
        RouterHelper.navigation("/CloudTag_tag/TagBindNew", Bundle().apply {
            // These extras match what the brush test in NfcScreensTest expects the NFC screen to
            // start.
            putString("mac", "ac233fd00003")
            putString("screenId", "213")
            putBoolean("isNFC", true)
        })
        val host = Screens.open(Session.next()) as FragmentActivity
        val screen = side<TagBindOneSideFragmentMy>(host).requireView()
        pickTemplate(host, screen.findViewById(R.id.ll_change_template_a), "d2")
        pickGoods(host, screen.findViewById(R.id.ll_change_data_a), "Bread 500g")
        val detail = screen.findViewById<View>(R.id.item_data_detail_a)
        // The goods detail with its edit button shows only after goods are picked.
        Cloud.until { detail.visibility == View.VISIBLE }

        Session.tap(detail.findViewById(R.id.modify_data_btn))
        // The edit screen's intent, kept as the request for handing its result back.
        val request = Session.next()!!
        val editor = Screens.open(request)
        val fields = editor.findViewById<RecyclerView>(com.melrelix.esl.component.data.cloudtag.R.id.rv_field)
        // Finds the field row labelled "Price"; rows load asynchronously, so the lookup is
        // repeated.
        val price = { rows(fields).firstOrNull { it.findViewById<TextView>(com.melrelix.esl.component.data.cloudtag.R.id.tv_field_name).text == "Price" } }
        Cloud.until { price() != null }
        price()!!.findViewById<android.widget.EditText>(com.melrelix.esl.component.data.cloudtag.R.id.et_field_value).setText("1.99")
        Session.tap(editor.findViewById(com.melrelix.esl.component.data.cloudtag.R.id.btn_bottom))
        // The editor saves and closes itself.
        Cloud.until { editor.isFinishing }
        shadowOf(host).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        // By the time the editor's result reaches the host, the server holds the new price for
        // goods g3.
        assertEquals("1.99", server.state().find(server.state().goods, "id", "g3")["price"].asString)

        Session.tap(screen.findViewById(R.id.btn_label))
        Cloud.until { host.isFinishing }
        assertEquals(listOf("A:g3/d2"), binds("ac233fd00003"))
    }

    @Test
    fun theGatewayListHandsBackOnlyAnOnlineGateway() {
        BaseApplication.storeId = "s1"
        RouterHelper.navigation("/CloudTag_tag/BelongGatewayList", Bundle())
        val list = Screens.open(Session.next())
        val rv = list.findViewById<RecyclerView>(R.id.rv_gateway)
        // Store s1 is expected to list exactly two gateways.
        Cloud.until { rows(rv).size == 2 }
        val offline = rows(rv).single { it.findViewById<TextView>(R.id.tv_gateway_mac).text.endsWith("ac233ff00002") }
        // The offline row shows the offline state text.
        assertEquals(list.getString(StringResources.offline), offline.findViewById<TextView>(R.id.tv_gateway_state).text)

        Session.tap(offline)
        assertEquals(list.getString(StringResources.tip_gateway_offline), ShadowToast.getTextOfLatestToast())
        // Tapping an offline gateway only shows a toast; the list stays open with no result.
        assertFalse(list.isFinishing)

        Session.tap(rows(rv).single { it.findViewById<TextView>(R.id.tv_gateway_mac).text.endsWith("ac233ff00001") })
        // An online gateway is returned as RESULT_OK with a GatewayItem parcelable under
        // key_update_gateway.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("ac233ff00001", shadowOf(list).resultIntent.getParcelableExtra<GatewayItem>("key_update_gateway")!!.mac)
    }
}
