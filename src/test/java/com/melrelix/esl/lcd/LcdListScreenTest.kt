/*
 * Opens the LCD list by route with a type_operation extra and checks searching, deleting, platform
 * version gating and the unbind mode. Rows are read from the RecyclerView's children, keeping only
 * those with a MAC view. Each check waits with Cloud.until for the list to settle. A deletion is
 * confirmed through the DialogX dialog's tv_set2 button and then checked against the server's LCD
 * list.
 */
package com.melrelix.esl.lcd

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.activity.LCDUnBindActivity
import com.melrelix.esl.network.entity.DemoIdMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The LCD list as the store overview opens it (route /CloudTag_lcd/List, type_operation 0/1/2), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LcdListScreenTest {
    private val server = Cloud.server()

    @Before
    fun login() {
        Session.login()
        BaseApplication.storeId = "s1"
    }

    private fun open(type: Int): Activity {
        RouterHelper.navigation("/CloudTag_lcd/List", Bundle().apply { putInt("type_operation", type) })
        return Screens.open(Session.next())
    }

    /** The LCD rows on screen (the list's footer left out). */
    private fun Activity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rv_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_tag_mac) != null }
    }

    private fun Activity.macs() = rows().map { it.findViewById<TextView>(R.id.tv_tag_mac).text.toString() }

    private fun Activity.waitRows(count: Int) = Cloud.until { rows().size == count }

    @Test
    fun listSearchesAndDeletes() {
        runBlocking { com.melrelix.esl.common.vm.LCDViewModel().addLcd("ac233fe00009", "Checkout", "PG_LCD_0009") }
        val list = open(0)
        list.waitRows(2)
        // Each MAC row's text has the MAC after its last space, so substringAfterLast keeps only
        // the MAC for comparison.
        assertEquals(listOf("ac233fe00001", "ac233fe00009"), list.macs().map { it.substringAfterLast(" ") })

        // Changing the search text reloads the list: "checkout" narrows it to one row, and
        // clearing the text brings back both.
        list.findViewById<EditText>(R.id.et_search_input).setText("checkout")
        list.waitRows(1)
        list.findViewById<EditText>(R.id.et_search_input).setText("")
        list.waitRows(2)

        val row = list.rows()[1]
        // Deletes the second row, the added ac233fe00009.
        Session.tap(row.findViewById(R.id.tv_delete))
        Cloud.until { findDialogButton() != null }
        Session.tap(findDialogButton()!!)
        // The server is checked first, then the list is awaited to drop to one row after it
        // reloads.
        Cloud.until { server.state().lcds.size == 1 }
        list.waitRows(1)
    }

    private fun findDialogButton(): TextView? =
        com.kongzue.dialogx.dialogs.CustomDialog.getTopActivity()?.window?.decorView?.findViewById(R.id.tv_set2)

    @Test
    fun oldPlatformShowsVersionTooLow() {
        // With the platform at version 2.9.0, the list shows the platform_version_too_low toast
        // and no rows.
        server.state().serverVersion = "2.9.0"
        ShadowToast.reset()
        val list = open(0)
        Cloud.until { ShadowToast.getLatestToast() != null }
        assertEquals(list.getString(StringResources.platform_version_too_low), ShadowToast.getTextOfLatestToast())
        assertTrue(list.rows().isEmpty())
    }

    @Test
    fun unbindTypeOpensTheUnbindScreenOnlyForABoundLcd() {
        // In mode 2, tapping an LCD that has no binding shows find_no_data and starts nothing.
        val list = open(2)
        list.waitRows(1)
        ShadowToast.reset()
        Session.tap(list.rows()[0].findViewById(R.id.ll_tag))
        Cloud.until { ShadowToast.getLatestToast() != null }
        assertEquals(list.getString(StringResources.find_no_data), ShadowToast.getTextOfLatestToast())

        // After binding, the same tap must start LCDUnBindActivity with the MAC as its extra.
        runBlocking { com.melrelix.esl.common.vm.LCDViewModel().tagLCDBindUpdate("g1", "ac233fe00001", DemoIdMap("ld1")) }
        Session.tap(list.rows()[0].findViewById(R.id.ll_tag))
        var next: android.content.Intent? = null
        // Session.next() is polled until the tap's intent arrives.
        Cloud.until { next = Session.next(); next != null }
        assertEquals(LCDUnBindActivity::class.java.name, next!!.component!!.className)
        assertEquals("ac233fe00001", next!!.getStringExtra("mac"))
    }
}
