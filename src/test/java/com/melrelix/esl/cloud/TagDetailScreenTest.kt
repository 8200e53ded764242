/*
 * Opens tag detail the way a user does: store s1's overview, then the tag detail function, then
 * the second tag in the list. Beforehand, the server's record for tag ac233fd00002 gets goods g2,
 * demo d5 and two sides. The test checks the MAC, the online state, the data ids, the template
 * name and the side A preview, then that side B shows its empty layout.
 */
package com.melrelix.esl.cloud

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.template.Drawn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tag detail from the store overview's tag detail function: the tag's state and its bound template's preview per side. */
@RunWith(RobolectricTestRunner::class)
class TagDetailScreenTest {
    private val server = Cloud.server()

    /**
     * RecyclerView creates its child views only during layout, so the list is measured and laid
     * out at 1080 by 4000 before any child or view holder is read.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    @Test
    fun aTwoSidedTagShowsItsStateAndThePreviewOfTheBoundSide() {
        server.state().find(server.state().tags, "mac", "ac233fd00002").apply {
            addProperty("goodsId", "g2")
            addProperty("demoId", "d5")
            addProperty("sides", "2")
        }
        val overview = Session.openStore(Session.login(), "s1")
        val grid = overview.findViewById<RecyclerView>(com.melrelix.esl.component.store.cloudtag.R.id.recycler_view)
        // Grid cells follow FunctionType's declaration order, so the index of TAG_DETAIL picks its
        // cell.
        Session.tapLaidOut { grid.laidOut().getChildAt(FunctionType.values().indexOf(FunctionType.TAG_DETAIL)) }
        val list = Screens.open(Session.next())
        val rows = { list.findViewById<RecyclerView>(R.id.rv_tag).laidOut() }
        // The list counts as holding both tags once its item count, less one extra item, is 2.
        Cloud.until { rows().adapter!!.itemCount - 1 == 2 }
        Session.tap(rows().findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.ll_tag))
        var next: android.content.Intent? = null
        // The detail screen starts after the row tap is handled, so the next started intent is
        // polled until one exists.
        Cloud.until { next = Session.next(); next != null }
        val detail = Screens.open(next)

        val text = { id: Int -> detail.findViewById<TextView>(id).text.toString() }
        assertEquals("AC233FD00002", text(R.id.tv_tag_mac))
        assertEquals("Offline", text(R.id.tv_tag_online))
        Cloud.until { Drawn.texts(detail.findViewById(R.id.te_template_a)).contains("Milk 1L") }
        assertEquals("g2", text(R.id.tv_data_ids))
        assertEquals("Shelf 2.9", text(R.id.tv_template_names))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_choose_page).visibility)

        // Side B has no template bound, so switching to it hides side A's preview and shows B's
        // empty layout.
        Session.tap(detail.findViewById(R.id.tv_b))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.te_template_a).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.template_empty_layout_b).visibility)
    }
}
