package com.melrelix.esl.cloud

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.Md5Util
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.field_value_error_dialog.FieldValueErrorDialogFragment
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.fragment.DataUpdateFragmentMy
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import cloud.CloudState.text
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The goods data screens as a user reaches them from the store overview: logged in, store s1
 * chosen, the routes opened with the arguments the overview passes; answers from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DataScreensTest {
    private val server = Cloud.server()

    @Before
    fun loginAndChooseTheStore() {
        JsonRequestBodies.setLoginEnabled(false)
        // The returned LiveData is awaited by pumping the main looper; the password is passed as
        // its MD5 hash.
        runBlocking { Cloud.await(UserViewModel().login("demo", Md5Util.md5("demo123"), Cloud.HOST)) }
        // Cleared so that a store picked in an earlier test does not linger; only storeId selects
        // the store.
        ConstantData.belongItemData = null
        BaseApplication.storeId = "s1"
    }

    private fun open(path: String, extras: Bundle): Activity {
        RouterHelper.navigation(path, extras, RuntimeEnvironment.getApplication())
        // The router only queues the start, so the application shadow hands back that queued
        // intent for Screens.open to start and follow.
        return Screens.open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    private fun dataList(type: String): Activity =
        open("/CloudTag_data/List", Bundle().apply { putString("type_operation", type) })

    private fun rows(activity: Activity, id: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // A 0 spec is UNSPECIFIED; together with the 1080x1920 layout it makes the RecyclerView
        // bind and attach rows. It is redone on each call because the adapter may have received
        // new items.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Row text is read from the tree dump, where TextView text appears in quotes.
     */
    private fun texts(view: View): String = Screens.tree(view)

    private fun goods(id: String) = server.state().find(server.state().goods, "id", id)

    @Test
    fun theDataListPagesTheStoresGoodsWithTheirFieldsAndSearches() {
        val list = dataList("type_data_list")
        // Store s1 is expected to show two goods; the milk search below narrows the list to one.
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 2 }
        assertTrue(texts(rows(list, R.id.rv_data)).contains("PRICE: 3.20"))

        // Only the text is set, with no submit action, so the filtered reload has to follow from
        // the text change itself.
        list.findViewById<EditText>(com.melrelix.esl.common.tag.R.id.et_search_input).setText("milk")
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 1 }
        assertTrue(texts(rows(list, R.id.rv_data)).contains("NAME: Milk 1L"))
    }

    @Test
    fun aScannedBarcodeSearchesTheList() {
        val list = dataList("type_light_up")
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 2 }
        // Granted before the tap so the click can go as far as starting the scan activity for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        list.findViewById<View>(com.melrelix.esl.common.tag.R.id.iv_search_scan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The scanner never runs; its result is fed back by hand, with the barcode under
        // KEY_SCAN_RESULT_VALUE, and the list is expected to search for it.
        val scan = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("KEY_SCAN_RESULT_VALUE", "6901234567892"))

        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 1 }
        assertTrue(texts(rows(list, R.id.rv_data)).contains("NAME: Apples 1kg"))
    }

    @Test
    fun inUpdateModeThePickedGoodsGoBackToTheCaller() {
        val list = dataList("type_update_data")
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 2 }
        // Position 1 is the second row, and the picked goods returned must carry id g2.
        rows(list, R.id.rv_data).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        val picked = shadowOf(list).resultIntent.getParcelableExtra<DataItemData>("key_update_data")!!
        assertTrue(picked.dataArray.any { it.key == "id" && it.value == "g2" })
    }

    /** Taps the goods in the list, then shows the update screen the modify screen hosts for it. */
    private lateinit var listScreen: FragmentActivity

    /** The data list, then the modify screen of its first goods item: the modify screen and its update fragment. */
    private fun updateScreen(): Pair<FragmentActivity, DataUpdateFragmentMy> {
        val list = dataList("type_data_list") as FragmentActivity
        // Kept so that a test can check that this data list reloads after the modify screen
        // finishes.
        listScreen = list
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 2 }
        // The first row is the goods with id g1, as the save tests below assert.
        rows(list, R.id.rv_data).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val modify = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as FragmentActivity
        // The update fragment sits in the child fragment manager of the modify screen's first
        // fragment; single() fails unless exactly one is there.
        val update = modify.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<DataUpdateFragmentMy>().single()
        return modify to update
    }

    private fun field(update: DataUpdateFragmentMy, name: String): View {
        val fields = update.requireView().findViewById<RecyclerView>(R.id.rv_field)
        fields.measure(0, 0)
        // A height of 4000 makes room to lay out the field rows so they can be found by their name
        // label; first() throws if no row has the name.
        fields.layout(0, 0, 1080, 4000)
        return (0 until fields.childCount).map { fields.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_field_name).text == name }
    }

    @Test
    fun theUpdateScreenSavesEachEditedFieldAndTheListRefreshes() {
        // Here list is the modify screen, not the data list; the finishing of the modify screen
        // marks the end of the save.
        val (list, update) = updateScreen()
        field(update, "Name").findViewById<EditText>(R.id.et_field_value).setText("Red apples 1kg")
        field(update, "Price").findViewById<EditText>(R.id.et_field_value).setText("2.99")
        field(update, "UPC").findViewById<EditText>(R.id.et_field_value).setText("012345678905")
        field(update, "SKU").findViewById<EditText>(R.id.et_field_value).setText("AP-1")
        update.requireView().findViewById<View>(R.id.btn_bottom).performClick()

        Cloud.until { list.isFinishing }
        val apples = goods("g1")
        assertEquals("Red apples 1kg", text(apples, "name"))
        assertEquals("2.99", text(apples, "price"))
        assertEquals("012345678905", text(apples, "upc"))
        assertEquals("AP-1", text(apples, "sku"))
        // Barcode was not edited, so it keeps its seed value; only edited fields change.
        assertEquals("6901234567892", text(apples, "barcode"))
        // The data list kept in listScreen must show the new name once it reloads.
        Cloud.until { texts(rows(listScreen, R.id.rv_data)).contains("NAME: Red apples 1kg") }
    }

    @Test
    fun badValuesOpenTheFieldErrorDialogAndNothingIsSent() {
        val (list, update) = updateScreen()
        // Each of these three values is one that FieldRulesTest shows its field kind rejecting: a
        // trailing point, six digits where 13 are needed, and a non-ASCII letter.
        field(update, "Price").findViewById<EditText>(R.id.et_field_value).setText("5.")
        field(update, "Barcode").findViewById<EditText>(R.id.et_field_value).setText("690123")
        field(update, "SKU").findViewById<EditText>(R.id.et_field_value).setText("Äpfel")
        update.requireView().findViewById<View>(R.id.btn_bottom).performClick()
        // Idling lets the error dialog fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = update.childFragmentManager.fragments.filterIsInstance<FieldValueErrorDialogFragment>().single()
        val shown = texts(dialog.requireView())
        assertTrue(shown, shown.contains("\"Price\"") && shown.contains("\"Barcode\"") && shown.contains("\"SKU\""))
        // Name was left valid, so it must not be listed; the barcode's reason reads Length must be
        // 13.
        assertTrue(shown, !shown.contains("\"Name\"") && shown.contains("\"Length must be 13\""))
        // The price is still the seed 3.20, which shows that nothing was sent.
        assertEquals("3.20", text(goods("g1"), "price"))
        assertTrue(!list.isFinishing)
    }

    @Test
    fun aPickedPhotoIsUploadedAndSavedWithTheGoods() {
        val (list, update) = updateScreen()
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "shelf.png").apply { writeBytes(ByteArray(64)) }
        field(update, "Photo").findViewById<View>(R.id.iv_field_photo_value).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(list).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker never runs; the file's URI comes back as the result data.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // Waits until the upload's answer is written into the shared field list's photo value;
        // only then is the save tapped.
        Cloud.until { ConstantData.selectDataFieldList.any { it.fieldAttr.id == "photo" && it.fieldValue.value.isNotEmpty() } }
        update.requireView().findViewById<View>(R.id.btn_bottom).performClick()
        Cloud.until { list.isFinishing }
        // The stored path must be an image_ name made of digits with .jpg under /upload/images,
        // not the picked file's own name.
        assertTrue(text(goods("g1"), "photo").matches(Regex("/upload/images/image_\\d+\\.jpg")))
    }

    @Test
    fun singleDataModifySavesTheGoodsAndReturnsThem() {
        val fields = ArrayList(server.state().fields.map {
            FieldItem(text(it, "id"), text(it, "name"), it.get("colunmDataType").asInt, it.get("internalType").asInt, null)
        })
        // Only id, name and price are given; the test expects id g2 to decide which goods the save
        // updates.
        val milk = DataItemData(mutableListOf(
            com.melrelix.esl.network.response.DataItemType("id", "g2"),
            com.melrelix.esl.network.response.DataItemType("name", "Milk 1L"),
            com.melrelix.esl.network.response.DataItemType("price", "1.15")))
        // The route reads the field definitions under list and the goods under dataItemData.
        val screen = open("/CloudTag_data/SingleDataModify", Bundle().apply {
            putParcelableArrayList("list", fields)
            putParcelable("dataItemData", milk)
        })
        val rv = rows(screen, R.id.rv_field)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_field_name).text == "Price" }
            .findViewById<EditText>(R.id.et_field_value).setText("1.05")
        screen.findViewById<View>(R.id.btn_bottom).performClick()

        // The screen finishing marks that the save completed and that the result intent is set.
        Cloud.until { screen.isFinishing }
        assertEquals("1.05", text(goods("g2"), "price"))
        val back = shadowOf(screen).resultIntent.getParcelableExtra<DataItemData>("key_modify_data")!!
        assertTrue(back.dataArray.any { it.key == "price" && it.value == "1.05" })
    }

    @Test
    fun modifyRecordsListTheChangesAndARecordShowsEachFieldBeforeAndAfter() {
        // A price change is saved first, so that the records list holds an entry for g1.
        val (list, update) = updateScreen()
        field(update, "Price").findViewById<EditText>(R.id.et_field_value).setText("2.99")
        update.requireView().findViewById<View>(R.id.btn_bottom).performClick()
        Cloud.until { list.isFinishing }

        val records = open("/CloudTag_data/ModifyRecord", Bundle())
        Cloud.until { rows(records, R.id.rv_records).adapter!!.itemCount == 2 }
        assertTrue(texts(rows(records, R.id.rv_records)).contains("g1"))
        rows(records, R.id.rv_records).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The record detail must list the price field with its old 3.20 and its new 2.99.
        Cloud.until { rows(detail, R.id.rv_list).adapter!!.itemCount == 1 }
        val shown = texts(rows(detail, R.id.rv_list))
        assertTrue(shown, shown.contains("\"Price\"") && shown.contains("\"3.20\"") && shown.contains("\"2.99\""))

        records.findViewById<EditText>(R.id.et_search_input).setText("no such goods")
        // A search with no match must both empty the list and show fl_empty; srl_records is then
        // hidden.
        Cloud.until { rows(records, R.id.rv_records).adapter!!.itemCount == 0 && records.findViewById<View>(R.id.fl_empty).isShown }
        assertFalse(records.findViewById<View>(R.id.srl_records).isShown)
    }

    @Test
    fun theTagLightListShowsTheGoodsTagsAndLightsOrCancels() {
        val list = dataList("type_light_up")
        Cloud.until { rows(list, R.id.rv_data).adapter!!.itemCount == 2 }
        rows(list, R.id.rv_data).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val modify = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Safe calls are used because rv_tag may be absent or have no adapter until the modify
        // screen has loaded.
        Cloud.until { modify.findViewById<RecyclerView>(R.id.rv_tag)?.adapter?.itemCount == 1 }
        val tags = rows(modify, R.id.rv_tag)
        assertTrue(texts(tags).contains("ac233fd00001"))

        tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_tag_light).performClick()
        // The confirm button is looked up under the screen's decor view, and the test polls until
        // it appears.
        Cloud.until { modify.window.decorView.findViewById<View>(R.id.tv_dialog_ok) != null }
        modify.window.decorView.findViewById<View>(R.id.tv_dialog_ok).performClick()
        Cloud.until { server.state().find(server.state().tags, "mac", "ac233fd00001").has("light") }
        val light = server.state().find(server.state().tags, "mac", "ac233fd00001").getAsJsonObject("light")
        assertEquals("1", text(light, "color"))
        assertEquals("5", text(light, "total"))

        // The test waits for the dialog to close before the second tap, so that a new dialog can
        // be told apart from the old one.
        Cloud.until { modify.window.decorView.findViewById<View>(R.id.tv_dialog_ok) == null }
        Thread.sleep(600) // the row's click proxy drops a second tap within 500 ms
        tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_tag_light).performClick()
        Cloud.until { modify.window.decorView.findViewById<View>(R.id.tv_dialog_cancel) != null }
        modify.window.decorView.findViewById<View>(R.id.tv_dialog_cancel).performClick()
        // Cancelling must set the stored light color back to 0.
        Cloud.until { text(server.state().find(server.state().tags, "mac", "ac233fd00001").getAsJsonObject("light"), "color") == "0" }
    }
}
