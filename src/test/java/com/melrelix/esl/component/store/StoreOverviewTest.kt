/*
 * Opens store s1's overview through Session, as the store list leaves it, and checks what it
 * shows: title, address, device counts, field permissions, picture and the function grid in
 * FunctionType order. Another test blanks the server version after login and expects fewer
 * functions, without lcd_bind. The last test taps each grid cell and checks the route class and
 * the type_operation extra that it starts.
 */
package com.melrelix.esl.component.store

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.alibaba.android.arouter.core.Routes
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.store.cloudtag.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store overview, reached by tapping a store after login, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreOverviewTest {
    /**
     * Called as each per-test instance is built.
     */
    init {
        Cloud.server()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lays the grid out so RecyclerView attaches its cells, then reads each cell's item_text label
     * in position order.
     */
    private fun RecyclerView.labels(): List<String> {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.item_text).text.toString() }
    }

    @Test
    fun aStoreShowsItsPictureDeviceCountsPermissionsAndFunctions() {
        val overview = Session.openStore(Session.login(), "s1").window.decorView
        // The counts and the field permissions arrive after the screen opens, so both are waited
        // on before anything is read.
        Cloud.until { overview.text(R.id.tv_offline_lcd).isNotEmpty() && ConstantData.fieldPermission != null }

        assertEquals("Hill Store 1", overview.text(R.id.tv_belong_title))
        assertEquals("1 Hill Road", overview.text(R.id.tv_belong_address))
        // Online then offline counts for gateways, tags and LCDs; only the offline LCD count is
        // zero.
        assertEquals(listOf("1", "1", "1", "1", "1", "0"), listOf(R.id.tv_online_gw, R.id.tv_offline_gw, R.id.tv_online_tag,
            R.id.tv_offline_tag, R.id.tv_online_lcd, R.id.tv_offline_lcd).map { overview.text(it) })
        assertEquals(listOf("name", "price"), ConstantData.fieldPermission)
        Cloud.until { overview.findViewById<android.widget.ImageView>(R.id.iv_belong_picture).drawable != null }
        val grid = overview.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(FunctionType.values().map { overview.context.getString(it.nameResId) }, grid.labels())
    }

    @Test
    fun withoutAReportedServerVersionTheLcdBindingFunctionsAreLeftOut() {
        val viewModel = Session.login()
        // Overrides the version that Session.login() kept.
        VersionUtil.setVersion("")
        val overview = Session.openStore(viewModel, "s1").window.decorView
        val labels = overview.findViewById<RecyclerView>(R.id.recycler_view).labels()
        // The map in the next test lists eleven functions; with no version, nine are shown, and
        // LCD binding is not one of them.
        assertEquals(9, labels.size)
        assertEquals(false, labels.contains(overview.context.getString(StringResources.lcd_bind)))
    }

    @Test
    fun eachFunctionOpensItsScreenWithItsArguments() {
        val overview = Session.openStore(Session.login(), "s1")
        val grid = overview.findViewById<RecyclerView>(R.id.recycler_view)
        val expected = mapOf(
            FunctionType.TAG_BIND to ("/CloudTag_tag/BelongTagList" to "type_tag_bind"),
            FunctionType.DATA_MODIFY to ("/CloudTag_data/List" to "type_data_list"),
            FunctionType.TAG_UNBIND to ("/CloudTag_tag/UnBindTagList" to "type_tag_unbind"),
            FunctionType.TAG_DETAIL to ("/CloudTag_tag/BelongTagList" to "type_tag_detail"),
            FunctionType.ESL_DEVICE_CONFIG to ("/CloudTag_lcd/ESL_LIST" to 0),
            FunctionType.TAG_OFFLINE to ("/CloudTag_tag/ScanTagDeviceList" to null),
            FunctionType.TAG_NFC to ("/CloudTag_tag/NFCConnect" to null),
            FunctionType.TAG_LIGHT to ("/CloudTag_data/List" to "type_light_up"),
            FunctionType.TAG_LCD to ("/CloudTag_lcd/List" to 0),
            FunctionType.LCD_BIND to ("/CloudTag_lcd/List" to 1),
            FunctionType.LCD_UNBIND to ("/CloudTag_lcd/List" to 2),
        )
        // Grid position is taken to match FunctionType's declaration order, which the first test
        // checks; getValue throws for any function missing from the map.
        FunctionType.values().forEachIndexed { position, function ->
            val (path, argument) = expected.getValue(function)
            // The class the router registers for the path, compared below with the started
            // intent's component.
            val screen = Routes.destination(path)
            // labels() lays the grid out again before the cell is read, since an earlier tap may
            // have replaced its views.
            Session.tapLaidOut { grid.labels(); grid.getChildAt(position) }
            // Taking the started intent here clears it, so each turn sees only the intent from its
            // own tap.
            val intent = Session.next()
            assertNotNull(function.name, intent)
            assertEquals(function.name, screen.name, intent!!.component!!.className)
            // The expected value is an Int, a String or null; null means the intent carries no
            // type_operation extra.
            assertEquals(function.name, argument, intent.extras?.get("type_operation"))
        }
    }
}
