/*
 * Tests the LCD bind screen, where each side of a screen gets a template and goods and the binding
 * is saved to the server. The bind screen opens the template and goods pickers for a result;
 * answer runs such a picker, makes the choice and hands the picker's result back, so the bind
 * screen sees it as it would on a device. The tests check the preview text, the goods id shown,
 * the binds array on the server's LCD record and, for a two-sided screen, the toasts that refuse
 * incomplete saves. Two-sided screens are added directly to the server state before the flow
 * starts.
 */
package com.melrelix.esl.lcd

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.google.gson.JsonParser
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.template.Drawn
import com.melrelix.esl.template.TemplateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** LCD bind from the store overview: pick a template and goods, see the preview, save to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LcdBindSaveTest {
    /**
     * Used to read the saved binds and to add the two-sided LCD record.
     */
    private val server = Cloud.server()

    /**
     * Measures and lays out at 1080 by 4000 so rows are attached and view holders can be found;
     * returns the same RecyclerView for chaining.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /** The screen [host] opened for a result, run until it answers; its answer handed back to [host]. */
    private fun answer(host: Activity, pick: (Activity) -> Unit) {
        // Must run after the tap that starts the picker; the picker is opened from the recorded
        // intent, run by pick until it finishes, and its result code and intent are delivered back
        // to host.
        val started = shadowOf(host).nextStartedActivityForResult
        val screen = Screens.open(started.intent)
        pick(screen)
        Cloud.until { screen.isFinishing }
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun aTemplateAndGoodsPickedAreShownThenSaved() {
        val overview = Session.openStore(Session.login(), "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        // The cell is picked by the ordinal of LCD_BIND in FunctionType, so this assumes the grid
        // follows enum order.
        Session.tapLaidOut { grid.laidOut().getChildAt(FunctionType.values().indexOf(FunctionType.LCD_BIND)) }
        val list = Screens.open(Session.next())
        val rows = { list.findViewById<RecyclerView>(R.id.rv_list).laidOut() }
        // Waits until the first row has loaded and holds ll_tag, the view whose tap opens the bind
        // screen.
        Cloud.until { rows().childCount > 0 && rows().getChildAt(0).findViewById<View>(R.id.ll_tag) != null }
        Session.tap(rows().getChildAt(0).findViewById(R.id.ll_tag))
        val bind = Screens.open(Session.next())

        Session.tap(bind.findViewById(R.id.ll_change_template_a))
        answer(bind) { templates ->
            val rv = templates.findViewById<RecyclerView>(R.id.rv_list)
            Cloud.until { rv.laidOut().childCount > 0 && rv.getChildAt(0).findViewById<View>(R.id.tv_template_name) != null }
            assertEquals("LCD shelf 10.1", rv.getChildAt(0).findViewById<TextView>(R.id.tv_template_name).text.toString())
            Session.tap(rv.getChildAt(0))
        }
        // The chosen template name appears on side A only after the picker's result has been
        // handled.
        Cloud.until { bind.findViewById<TextView>(R.id.tv_template_name_a).text.toString() == "LCD shelf 10.1" }

        Session.tap(bind.findViewById(R.id.ll_change_data_a))
        answer(bind) { goods ->
            val rv = goods.findViewById<RecyclerView>(com.melrelix.esl.component.data.cloudtag.R.id.rv_data)
            // Waits until the goods list holds both items, so position 0 has a view holder to
            // click.
            Cloud.until { rv.laidOut().adapter!!.itemCount == 2 }
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        val preview = bind.findViewById<TemplateView>(R.id.te_template_a)
        // The preview is drawn with the picked goods' name and price, read back through
        // Drawn.texts.
        Cloud.until { Drawn.texts(preview).containsAll(listOf("Apples 1kg", "$3.20")) }
        assertTrue(bind.findViewById<TextView>(R.id.tv_id_a).text.toString().endsWith("g1"))

        Session.tap(bind.findViewById(R.id.btn_label))
        Cloud.until { bind.isFinishing }
        // Saving finishes the bind screen, and the server's LCD record then holds one bind with
        // the goods id and the template's demoId.
        val binds = server.state().find(server.state().lcds, "mac", "ac233fe00001").getAsJsonArray("binds")
        assertEquals("g1", binds[0].asJsonObject["goodsId"].asString)
        assertEquals("ld3", binds[0].asJsonObject["demoId"].asString)
    }

    /** Picks the first LCD template of the screen's size through the button [change]. */
    private fun pickTemplate(bind: Activity, change: Int) {
        // Taps the change button and, in the picker, waits for the first template row and taps it.
        Session.tap(bind.findViewById(change))
        answer(bind) { templates ->
            val rv = templates.findViewById<RecyclerView>(R.id.rv_list)
            Cloud.until { rv.laidOut().childCount > 0 && rv.getChildAt(0).findViewById<View>(R.id.tv_template_name) != null }
            Session.tap(rv.getChildAt(0))
        }
    }

    /** Picks the goods at [row] of the data list through the button [change]. */
    private fun pickGoods(bind: Activity, change: Int, row: Int) {
        // The goods picker always lists two items here, so row is 0 or 1.
        Session.tap(bind.findViewById(change))
        answer(bind) { goods ->
            val rv = goods.findViewById<RecyclerView>(com.melrelix.esl.component.data.cloudtag.R.id.rv_data)
            Cloud.until { rv.laidOut().adapter!!.itemCount == 2 }
            rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        }
    }

    /**
     * doubleSide 2 marks the record as two-sided, which gives the bind screen its B side as well
     * as side A.
     */
    private fun addTwoSidedLcd() = server.state().lcds.add(JsonParser.parseString(
        """{"id":"l2","mac":"ac233fe00002","storeId":"s1","inch":"10.1","online":true,"deviceName":"Aisle","doubleSide":2}""").asJsonObject)

    @Test
    fun aTwoSidedLcdSavesGoodsAndTemplateOfBothSides() {
        addTwoSidedLcd()
        val overview = Session.openStore(Session.login(), "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        Session.tapLaidOut { grid.laidOut().getChildAt(FunctionType.values().indexOf(FunctionType.LCD_BIND)) }
        val list = Screens.open(Session.next())
        val rows = { list.findViewById<RecyclerView>(R.id.rv_list).laidOut() }
        // Finds the row whose MAC text ends with this screen's MAC, or null while the list is
        // still loading.
        val row = { (0 until rows().childCount).map { rows().getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_tag_mac)?.text?.endsWith("ac233fe00002") == true } }
        Cloud.until { row() != null }
        Session.tap(row()!!.findViewById(R.id.ll_tag))
        val bind = Screens.open(Session.next())

        pickTemplate(bind, R.id.ll_change_template_a)
        pickGoods(bind, R.id.ll_change_data_a, 0)
        pickTemplate(bind, R.id.ll_change_template_b)
        pickGoods(bind, R.id.ll_change_data_b, 1)
        // Side B's preview shows the second goods, so its data really comes from row 1.
        Cloud.until { Drawn.texts(bind.findViewById<TemplateView>(R.id.te_template_b)).containsAll(listOf("Milk 1L", "$1.15")) }
        assertTrue(bind.findViewById<TextView>(R.id.tv_id_b).text.toString().endsWith("g2"))
        Session.tap(bind.findViewById(R.id.btn_label))
        Cloud.until { bind.isFinishing }
        val binds = server.state().find(server.state().lcds, "mac", "ac233fe00002").getAsJsonArray("binds")
        // One bind per side, in side order, with each side's goods and the same template id.
        assertEquals(listOf("A g1 ld3", "B g2 ld3"), binds.map { it.asJsonObject.let { b -> "${b["side"].asString} ${b["goodsId"].asString} ${b["demoId"].asString}" } })
    }

    /** Nothing bound asks for one side; a side with only a template stops the save though the other side is complete. */
    @Test
    fun aTwoSidedSaveNeedsOneWholeSideAndNoHalfSide() {
        addTwoSidedLcd()
        Session.login()
        BaseApplication.storeId = "s1"
        // Opens the bind screen by route with the screen's MAC, size and two-sided flag, without
        // going through the list.
        RouterHelper.navigation("/CloudTag_lcd/Bind", bundleOf("mac" to "ac233fe00002", "screenId" to "10.1", "doubleSide" to 2))
        val bind = Screens.open(Session.next())

        Session.tap(bind.findViewById(R.id.btn_label))
        // A save with no side bound is refused with bind_at_least_one_side.
        assertEquals(bind.getString(StringResources.bind_at_least_one_side), ShadowToast.getTextOfLatestToast())

        pickTemplate(bind, R.id.ll_change_template_a)
        pickGoods(bind, R.id.ll_change_data_a, 0)
        pickTemplate(bind, R.id.ll_change_template_b)
        // Waits until side B shows its template, so the save below sees a side that has a template
        // but no goods.
        Cloud.until { bind.findViewById<TextView>(R.id.tv_template_name_b).text.toString() == "LCD shelf 10.1" }
        Session.tap(bind.findViewById(R.id.btn_label))
        // Side A is complete, yet the half-filled side B stops the save: the screen stays open and
        // no binds reach the server.
        assertEquals(bind.getString(StringResources.screen_b_data_id_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(bind.isFinishing)
        assertFalse(server.state().find(server.state().lcds, "mac", "ac233fe00002").has("binds"))
    }
}
