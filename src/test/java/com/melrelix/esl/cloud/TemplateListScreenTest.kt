/*
 * Opens the template list route as a bind screen would, for screen type 290, bind side A and
 * template type 0, after logging in and choosing store s1. The test waits for a row with a
 * template name, then checks the name, the preview drawn with Apples 1kg and the select mark. It
 * then taps the row and checks that the screen finished with RESULT_OK, echoed the side key and
 * named a cached template with demo d5.
 */
package com.melrelix.esl.cloud

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.template.Drawn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tag template list as the bind screens open it (screen type, bound template, template type):
 * previews drawn with the store's goods, the picked template cached for the caller.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateListScreenTest {
    /**
     * A fresh instance is made for each test, so Cloud.server() is called before each one.
     */
    init {
        Cloud.server()
    }

    @Test
    fun templatesOfTheScreenArePreviewedAndThePickedOneGoesBack() {
        Session.login()
        BaseApplication.storeId = "s1"
        RouterHelper.navigation("/CloudTag_tag/TemplateListShowNew", Bundle().apply {
            putString("key_next_data", "290")
            putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
            putInt("key_template_type", 0)
        })
        val list = Screens.open(Session.next())
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // Lays the list out again on each call, so rows bound since the last call are attached as
        // children.
        val rows = { rv.measure(0, 0); rv.layout(0, 0, 1080, 4000); (0 until rv.childCount).map { rv.getChildAt(it) } }
        Cloud.until { rows().any { it.findViewById<View>(R.id.tv_template_name) != null } }
        // Only rows that hold tv_template_name are template rows; the first of them is used.
        val row = rows().first { it.findViewById<View>(R.id.tv_template_name) != null }
        assertEquals("Shelf 2.9", row.findViewById<TextView>(R.id.tv_template_name).text.toString())
        Cloud.until { Drawn.texts(row.findViewById(R.id.te_template)).contains("Apples 1kg") }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_template_show_select).visibility)

        Session.tap(row)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        val result = shadowOf(list).resultIntent
        // The side passed in under KEY_BIND_TEMPLATE_S comes back unchanged, and
        // key_update_template_id is the key into TemplateDataManager's cache.
        assertEquals("KEY_BIND_TEMPLATE_A", result.getStringExtra("KEY_BIND_TEMPLATE_S"))
        assertEquals("d5", TemplateDataManager.getCachedTemplateData(result.getStringExtra("key_update_template_id")!!)!!.demoId)
        assertTrue(list.isFinishing)
    }
}
