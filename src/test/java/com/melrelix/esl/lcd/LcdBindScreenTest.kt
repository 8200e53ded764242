/*
 * Drives the LCD template list and the unbind screen through router navigation, then checks what
 * each screen shows and what it hands back or changes on the server. Each test logs in and sets
 * store s1 first, so the screens' requests run for that user and store. The template test reads
 * the picked template back from LCDTemplateDataManager's cache, using the id the result intent
 * carries. The unbind test seeds a binding through LCDViewModel before the screen loads, so the
 * screen has one bound goods row to show.
 */
package com.melrelix.esl.lcd

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.util.LCDTemplateDataManager
import com.melrelix.esl.network.entity.DemoIdMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The LCD template list the bind screens open (request 1007) and the unbind screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LcdBindScreenTest {
    private val server = Cloud.server()

    @Before
    fun login() {
        Session.login()
        BaseApplication.storeId = "s1"
    }

    /**
     * Takes the route with these extras, then opens the intent from Session.next() as an Activity
     * for the caller to inspect.
     */
    private fun open(path: String, args: Bundle): Activity {
        RouterHelper.navigation(path, args)
        return Screens.open(Session.next())
    }

    @Test
    fun templateListReturnsThePickedTemplate() {
        val list = open("/CloudTag_lcd/TemplateList", Bundle().apply {
            putString("key_next_data", "10.1")
            putString("key_bind_template", "ld2")
            putInt("key_template_type", 1)
        })
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // Rows are re-read on each call because the RecyclerView adds children as data arrives.
        // Children without tv_template_name are dropped, so only template rows are counted.
        val rows = { (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_template_name) != null } }
        // With key_bind_template set to ld2, two 10.1 templates are expected, and the first row's
        // name is asserted next.
        Cloud.until { rows().size == 2 }
        assertEquals("LCD menu 10.1", rows()[0].findViewById<TextView>(R.id.tv_template_name).text.toString())

        // Tapping the second row picks it, and the screen is then expected to set RESULT_OK with a
        // template id extra.
        Session.tap(rows()[1])
        val result = shadowOf(list)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val id = result.resultIntent.getStringExtra("key_update_template_id")!!
        // The returned id resolves through the cache to demo id ld1, so the second row holds ld1.
        assertEquals("ld1", LCDTemplateDataManager.getCachedTemplateData(id)!!.demoId)
    }

    @Test
    fun unbindScreenShowsTheBoundGoodsThenUnbinds() {
        // The binding is made before the screen opens, so its first load finds goods g1 bound to
        // this MAC.
        runBlocking { LCDViewModel().tagLCDBindUpdate("g1", "ac233fe00001", DemoIdMap("ld1")) }
        val unbind = open("/CloudTag_lcd/UnBind", Bundle().apply { putString("mac", "ac233fe00001") })
        val content = unbind.findViewById<LinearLayout>(R.id.ll_content)
        Cloud.until { content.childCount == 1 }
        assertTrue(Screens.tree(content).contains("Apples 1kg"))

        Session.tap(unbind.findViewById(R.id.btn_tag_unbind))
        // The confirm button is in the DialogX dialog's window, so it is looked up through the
        // dialog's top activity and not through the unbind activity.
        val ok = { CustomDialog.getTopActivity()?.window?.decorView?.findViewById<View>(R.id.tv_set2) }
        Cloud.until { ok() != null }
        Session.tap(ok()!!)
        Cloud.until { unbind.isFinishing }
        // Once the screen finishes, the server's LCD record for this MAC must no longer carry a
        // binds property.
        assertTrue(!server.state().find(server.state().lcds, "mac", "ac233fe00001").has("binds"))
    }
}
