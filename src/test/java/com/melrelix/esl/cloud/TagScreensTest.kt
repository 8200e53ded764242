/*
 * Opens the tag screens by route, with the type_operation value the store overview passes. A
 * @Before step logs in as demo and sets store s1 with no store item chosen. Lists are read through
 * rows(), which lays out the RecyclerView, and tagRows(), which counts rows without the load
 * footer. The tests cover paging and MAC search in detail mode, two-step deletion in bind mode
 * checked against the server's tag records, and the unbound list, where tapping a found tag toasts
 * and opens no unbind screen.
 */
package com.melrelix.esl.cloud

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadState.LoadStateAdapter
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.Md5Util
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.network.JsonRequestBodies
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The tag screens as a user reaches them from the store overview: logged in, store s1 chosen, the
 * routes opened with the arguments the overview passes; answers from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TagScreensTest {
    private val server = Cloud.server()

    @Before
    fun loginAndChooseTheStore() {
        JsonRequestBodies.setLoginEnabled(false)
        runBlocking { Cloud.await(UserViewModel().login("demo", Md5Util.md5("demo123"), Cloud.HOST)) }
        // ConstantData is static, so a store item set by an earlier test is cleared; only storeId
        // names the store.
        ConstantData.belongItemData = null
        BaseApplication.storeId = "s1"
    }

    private fun open(path: String, extras: Bundle): Activity {
        RouterHelper.navigation(path, extras, RuntimeEnvironment.getApplication())
        // Navigation only records the start request on the shadow application; that recorded
        // intent is then opened as an activity.
        return Screens.open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    private fun tagList(type: String): Activity =
        open("/CloudTag_tag/BelongTagList", Bundle().apply { putString("type_operation", type) })

    private fun rows(activity: Activity, id: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // RecyclerView attaches its children only in a layout pass, so the list is measured and
        // laid out at phone size before rows are read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * The rows of the tag list, its load-more footer aside: the footer is gone while a refresh
     * runs (load state None), so the whole count would read one row short of the old list then.
     */
    private fun tagRows(activity: Activity) = (rows(activity, R.id.rv_tag).adapter as ConcatAdapter).adapters
        .filter { it !is LoadStateAdapter<*> }.sumOf { it.itemCount }

    @Test
    fun theTagListPagesTheStoresTagsAndSearchesByMac() {
        val list = tagList("type_tag_detail")
        // Two rows load for store s1; after 0002 is typed into search, a single row is left, tag
        // ac233fd00002.
        Cloud.until { tagRows(list) == 2 }
        val shown = Screens.tree(rows(list, R.id.rv_tag))
        assertTrue(shown.contains("ac233fd00001"))
        assertTrue(shown.contains("Offline"))

        list.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("0002")
        Cloud.until { tagRows(list) == 1 }
        assertTrue(Screens.tree(rows(list, R.id.rv_tag)).contains("ac233fd00002"))
    }

    @Test
    fun inBindModeASwipedTagIsDeletedOnceConfirmed() {
        val list = tagList("type_tag_bind")
        Cloud.until { tagRows(list) == 2 }
        val decor = list.window.decorView
        // Taps the delete control on the second row, then presses [button] in the dialog that
        // opens, once that button exists.
        fun deleteSecondRow(button: Int) {
            rows(list, R.id.rv_tag).findViewHolderForAdapterPosition(1)!!.itemView
                .findViewById<View>(R.id.tv_delete).performClick()
            Cloud.until { decor.findViewById<View>(button) != null }
            decor.findViewById<View>(button).performClick()
        }
        // Pressing tv_set closes the dialog and leaves the tag on the server.
        deleteSecondRow(R.id.tv_set)
        Cloud.until { decor.findViewById<View>(R.id.tv_set) == null }
        assertTrue(server.state().find(server.state().tags, "mac", "ac233fd00002") != null)

        // Pressing tv_set2 deletes the tag: the list drops to one row and the server's records no
        // longer hold it.
        deleteSecondRow(R.id.tv_set2)
        Cloud.until { tagRows(list) == 1 }
        assertNull(server.state().find(server.state().tags, "mac", "ac233fd00002"))
    }

    @Test
    fun theUnboundTagListSearchesByMacAndAnUnboundTagHasNothingToUnbind() {
        VersionUtil.setVersion("3.2.0") // what the login screen keeps of the server's version: a V2 platform
        RouterHelper.navigation("/CloudTag_tag/UnBindTagList", Bundle().apply { putString("type_operation", "type_tag_unbind") },
            RuntimeEnvironment.getApplication())
        val route = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The activity class is read from the route's intent and built with Robolectric directly.
        val list = Robolectric.buildActivity(Class.forName(route.component!!.className).asSubclass(Activity::class.java), route)
            .setup().get()
        Cloud.until { tagRows(list) == 2 }
        list.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("0002")
        Cloud.until { tagRows(list) == 1 }
        rows(list, R.id.rv_tag).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.ll_tag).performClick()
        // Tapping the only row found by the search ends in this toast.
        Cloud.until { ShadowToast.getTextOfLatestToast() == "Find no data" }
        // generateSequence reads nextStartedActivity until it is null, so every intent started so
        // far is checked, and none may be for TagUnbindActivity.
        assertTrue(generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .none { it.component?.className?.endsWith("TagUnbindActivity") == true })
    }
}
