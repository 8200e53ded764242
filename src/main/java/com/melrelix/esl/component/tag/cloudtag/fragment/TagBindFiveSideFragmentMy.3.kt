/*
 * Runs a five-sided tag binding screen. For each side A to E it keeps a template view, a
 * placeholder layout, a data item and a stored demo string, and the side keys
 * "KEY_BIND_TEMPLATE_A" to "KEY_BIND_TEMPLATE_E" map to indices 0 to 4. Tapping a side records its
 * index in modifyDataPos and opens the single-data edit route with that side's data and the shared
 * field list. Tapping save runs judgeIsConnect, which may poll the tag connection first. It then
 * calls save(), which needs all five image paths and a barcode before it passes the path map to
 * tagViewModel.saveTagData.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagBindFiveSideBinding
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.template.TemplateView
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener,  ActivityResultReceiver {

    /**
     * View binding for tag_fragment_tag_bind_five_side, resolved through FragmentBindingDelegate;
     * save() reads saveTv and loadingLayout from it.
     */
    private val binding by FragmentBindingDelegate(TagFragmentTagBindFiveSideBinding::class.java)
    /**
     * One TemplateView per side. They are lateinit, so reading one before it is assigned throws,
     * as in resetTemplateView or updateCurrentTemplateViewLayoutParams.
     */
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var teTemplateC: TemplateView
    private lateinit var teTemplateD: TemplateView
    private lateinit var teTemplateE: TemplateView

    /**
     * Placeholder layouts that resetTemplateView shows in place of a side's TemplateView when that
     * side's demo string is null or empty.
     */
    private lateinit var templateEmptyLayoutA: LinearLayout
    private lateinit var templateEmptyLayoutB: LinearLayout
    private lateinit var templateEmptyLayoutC: LinearLayout
    private lateinit var templateEmptyLayoutD: LinearLayout
    private lateinit var templateEmptyLayoutE: LinearLayout

    /**
     * Side index 0 to 4 from getSideIndex; an unknown key maps to 0, so the value stays in that
     * range.
     */
    private var currentTemplateType = 0
    /**
     * Per-side data items, sent as the "dataItemData" parcelable when their side is tapped; a null
     * item is put into the bundle as null.
     */
    private var dataItemDataA: DataItemData? = null
    private var dataItemDataB: DataItemData? = null
    private var dataItemDataC: DataItemData? = null
    private var dataItemDataD: DataItemData? = null
    private var dataItemDataE: DataItemData? = null
    /**
     * Demo strings read from shared preferences in initData under the keys "demo_data_A" to
     * "demo_data_E"; resetTemplateView decides between template and placeholder from these.
     */
    private var demaDataA:String? =null
    private var demaDataB:String? =null
    private var demaDataC:String? =null
    private var demaDataD:String? =null
    private var demaDataE:String? =null
    /**
     * Index of the side whose edit screen was last opened, from 0 for A to 4 for E; every side
     * uses the same route and request code, so this field is what tells them apart.
     */
    private var modifyDataPos = 0
    /**
     * Field list sent as "list" with every side's edit request; because it is lateinit, it must be
     * assigned before any side is tapped.
     */
    lateinit var fieldDataList: List<FieldItem>
    /**
     * Assigned by setListener or by newInstance.
     */
    private lateinit var listener: TagBindNewFragmentMy.onClickListener

    fun setListener(clickListener: TagBindNewFragmentMy.onClickListener){
        listener = clickListener
    }

    override fun getLayoutResource(): Int {
        return R.layout.tag_fragment_tag_bind_five_side
    }

    /**
     * Copies episodeId, storeId and barcode from the arguments. If there are no arguments, storeId
     * becomes null, and modelId falls back to -1 both then and when the key is absent. It then
     * requests the template list for modelId and shows a loading dialog. Finally it loads the five
     * demo strings that resetTemplateView checks.
     */
    override fun initData() {
        episodeId = arguments?.getString("episodeId")
        storeId = arguments?.getInt("storeId", -1)
        barcode = arguments?.getString("barcode") ?: ""
        val modelId = arguments?.getInt("modelId", -1) ?: -1
        tagViewModel.getListTemplate(modelId)
        val progressString = getString(StringResources.loading)
        showLoadingDialog(progressString)
        demaDataA = com.melrelix.common.util.SharedPreferencesUtil.getString("demo_data_A")
        demaDataB = com.melrelix.common.util.SharedPreferencesUtil.getString("demo_data_B")
        demaDataC = com.melrelix.common.util.SharedPreferencesUtil.getString("demo_data_C")
        demaDataD = com.melrelix.common.util.SharedPreferencesUtil.getString("demo_data_D")
        demaDataE = com.melrelix.common.util.SharedPreferencesUtil.getString("demo_data_E")
    }

    /**
     * A blank side clears loadingText, as save() does before showing the loading layout. Side "A"
     * gives the bind_template string, a space, then "A".
     */
    override fun setSaveAndUpdateLoadingText(side: String) {
        loadingText = if (side.isBlank()) {
            ""
        } else {
            getString(StringResources.bind_template) + " " + side
        }
    }

    /**
     * Saves the chosen image path for the matching side; unknown keys are ignored, and save()
     * checks these five paths.
     */
    override fun updateFileAbsolutePath(side: String, filePath: String) {
        when (side) {
            "KEY_BIND_TEMPLATE_A" -> imgAbsolutePathA = filePath
            "KEY_BIND_TEMPLATE_B" -> imgAbsolutePathB = filePath
            "KEY_BIND_TEMPLATE_C" -> imgAbsolutePathC = filePath
            "KEY_BIND_TEMPLATE_D" -> imgAbsolutePathD = filePath
            "KEY_BIND_TEMPLATE_E" -> imgAbsolutePathE = filePath
        }
    }

    /**
     * For example, "KEY_BIND_TEMPLATE_C" sets 2, and any unrecognised key sets 0.
     */
    override fun updateCurrentTemplateType(side: String) {
        currentTemplateType = getSideIndex(side)
    }

    override fun onDestroy() {
        LogUtil.e("onDestroy ")
        // The tag is disconnected before super.onDestroy runs, while the MAC address can still be
        // read.
        disConnectTag()
        super.onDestroy()
    }

    /**
     * Acts only in offline mode and only when getMacAddress returns non-null; otherwise it does
     * nothing.
     */
    private fun disConnectTag() {
        if (isOffLine()) {
            getMacAddress()?.let {
                LogUtil.e("onDestroy macAddress=$it")
                MTValtaTiaManager.getInstance().disConnect(it)
            }
        }
    }

    /**
     * Stops with a toast if any of the five image paths is null or blank. Otherwise it runs the
     * rest inside a 300 ms debounce.
     */
    private fun save() {
        if (imgAbsolutePathA.isNullOrBlank()
            || imgAbsolutePathB.isNullOrBlank()
            || imgAbsolutePathC.isNullOrBlank()
            || imgAbsolutePathD.isNullOrBlank()
            || imgAbsolutePathE.isNullOrBlank()
        ) {
            ToastUtil.showToast(StringResources.no_select_template)
            return
        }
        isClickSaveDebounce(300) {
            // Proceeds only when the debounce callback passes true; a repeated tap inside the
            // window does nothing.
            if (it) {
                // The save button is disabled and hidden before the request, so a second save
                // cannot start while the loading layout is up.
                binding.saveTv.isEnabled = false
                binding.saveTv.views.invisible()
                setSaveAndUpdateLoadingText("")
                binding.loadingLayout.apply {
                    root.views.visible()
                    tvCommentLoading.text = loadingText
                }
                val barcode = getBarcode()
                // A null or blank barcode undoes the UI changes above, hiding the loading layout
                // and showing an enabled save button again, so the user can retry.
                if (barcode.isNullOrBlank()) {
                    binding.loadingLayout.apply {
                        root.views.invisible()
                        saveTv.isEnabled = true
                        saveTv.views.visible()
                    }
                    return@isClickSaveDebounce
                }
                run {
                    // Capacity 5, one entry per side, keyed by the same side strings used in
                    // updateFileAbsolutePath.
                    val arrayMap = ArrayMap<String, String?>(5)
                    arrayMap["KEY_BIND_TEMPLATE_A"] = imgAbsolutePathA
                    arrayMap["KEY_BIND_TEMPLATE_B"] = imgAbsolutePathB
                    arrayMap["KEY_BIND_TEMPLATE_C"] = imgAbsolutePathC
                    arrayMap["KEY_BIND_TEMPLATE_D"] = imgAbsolutePathD
                    arrayMap["KEY_BIND_TEMPLATE_E"] = imgAbsolutePathE
                    // episodeId must be non-null here, or the !! throws; the last argument matches
                    // the five entries in the map.
                    tagViewModel.saveTagData(episodeId!!, arrayMap, 5)
                }
            }
        }
    }

    /**
     * A through E map to 0 through 4; any other string, including an empty one, falls back to 0.
     */
    private fun getSideIndex(side: String): Int {
        return when (side) {
            "KEY_BIND_TEMPLATE_A" -> 0
            "KEY_BIND_TEMPLATE_B" -> 1
            "KEY_BIND_TEMPLATE_C" -> 2
            "KEY_BIND_TEMPLATE_D" -> 3
            "KEY_BIND_TEMPLATE_E" -> 4
            else -> 0
        }
    }

    /**
     * Gives one side's template view and its placeholder the same templateSize, so switching
     * between them keeps the same footprint; a null or unknown side changes nothing.
     */
    private fun updateCurrentTemplateViewLayoutParams(side: String?) {
        when (side) {
            "KEY_BIND_TEMPLATE_A" -> {
                teTemplateA.setLayoutParams(templateSize)
                templateEmptyLayoutA.setLayoutParams(templateSize)
            }
            "KEY_BIND_TEMPLATE_B" -> {
                teTemplateB.setLayoutParams(templateSize)
                templateEmptyLayoutB.setLayoutParams(templateSize)
            }
            "KEY_BIND_TEMPLATE_C" -> {
                teTemplateC.setLayoutParams(templateSize)
                templateEmptyLayoutC.setLayoutParams(templateSize)
            }
            "KEY_BIND_TEMPLATE_D" -> {
                teTemplateD.setLayoutParams(templateSize)
                templateEmptyLayoutD.setLayoutParams(templateSize)
            }
            "KEY_BIND_TEMPLATE_E" -> {
                teTemplateE.setLayoutParams(templateSize)
                templateEmptyLayoutE.setLayoutParams(templateSize)
            }
        }
    }

    /**
     * Online mode saves at once, and so does offline mode with a live connection. Offline mode
     * without one shows a connecting dialog and polls.
     */
    private fun judgeIsConnect() {
        if (isOffLine()) {
            if (!isConnect()) {
                val progressString = getString(StringResources.connecting)
                showLoadingDialog(progressString)
                // Poll the connection state once a second for up to 30 seconds before saving
                lifecycleScope.launch {
                    // With step 1000 and timeout 30000, connectSuccess is checked once after each
                    // delay, up to 30 times. For example, a connection made at 4.5 s is seen at
                    // the 5 s check.
                    val step = 1000L
                    val timeout = 30 * step
                    var cost = 0L
                    while (cost < timeout) {
                        delay(step)
                        cost += step
                        if (connectSuccess) {

                            dismissLoadingDialog()
                            save()
                            return@launch
                        }
                    }

                    // Reached only after all 30 checks fail; the dialog is closed and a timeout
                    // toast is shown without saving.
                    dismissLoadingDialog()
                    ToastUtil.showToast(getString(StringResources.timed_out))
                }
            } else {
                save()
            }
        } else {
            save()
        }
    }

    /**
     * Runs on the IO dispatcher and passes BaseApplication.storeId. The loading dialog is
     * dismissed both from the callback given to preview and on each value the flow emits.
     */
    private fun preview(mac: String) {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.IO) {
            val flow = tagViewModel.preview(mac, BaseApplication.storeId) {
                dismissLoadingDialog()
            }
            flow.collect {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * The five side branches differ only in side index and data item. Save and preview are routed
     * to judgeIsConnect and preview.
     */
    override fun onClick(v: View) {
        when (v.id) {
            StringResources.template_a_empty_layout, R.id.te_template_a -> {
                // Set before navigating, so the side being edited is known when that screen
                // returns.
                modifyDataPos = 0
                val bundle = Bundle().apply {
                    putParcelable("dataItemData",dataItemDataA)
                    putParcelableArrayList("list", fieldDataList as ArrayList<FieldItem>)
                }
                // Side A opens "/CloudTag_data/SingleDataModify" with request code 1002, as the
                // four other sides do.
                navigateForResult("/CloudTag_data/SingleDataModify",bundle,1002)
            }
            StringResources.template_b_empty_layout, R.id.te_template_b -> {
                modifyDataPos = 1
                val bundle = Bundle().apply {
                    putParcelable("dataItemData",dataItemDataB)
                    putParcelableArrayList("list", fieldDataList as ArrayList<FieldItem>)

                }
                navigateForResult("/CloudTag_data/SingleDataModify",bundle,1002)
            }
            StringResources.template_c_empty_layout, R.id.te_template_c -> {
                modifyDataPos = 2
                val bundle = Bundle().apply {
                    putParcelable("dataItemData",dataItemDataC)
                    putParcelableArrayList("list", fieldDataList as ArrayList<FieldItem>)
                }
                navigateForResult("/CloudTag_data/SingleDataModify",bundle,1002)
            }
            StringResources.template_d_empty_layout, R.id.te_template_d -> {
                modifyDataPos = 3
                val bundle = Bundle().apply {
                    putParcelable("dataItemData",dataItemDataD)
                    putParcelableArrayList("list", fieldDataList as ArrayList<FieldItem>)
                }
                navigateForResult("/CloudTag_data/SingleDataModify",bundle,1002)

            }
            StringResources.template_e_empty_layout, R.id.te_template_e -> {
                modifyDataPos = 4
                val bundle = Bundle().apply {
                    putParcelable("dataItemData",dataItemDataE)
                    putParcelableArrayList("list", fieldDataList as ArrayList<FieldItem>)
                }
                navigateForResult("/CloudTag_data/SingleDataModify",bundle,1002)

            }
            StringResources.save_tv -> {
                judgeIsConnect()
            }
            StringResources.preview_tv -> {
                // An empty string is passed when no MAC address is available.
                preview(getMacAddress()?:"")
            }
        }
    }

    /**
     * Hides all ten side views, then shows one view for the given side: its template when its demo
     * string is non-empty, otherwise its placeholder. An index outside 0..4 leaves everything
     * hidden. For example, index 2 with demaDataC empty shows only templateEmptyLayoutC.
     */
    private fun resetTemplateView(cureentTemplateType: Int) {
        teTemplateA.setVisibility(View.GONE)
        templateEmptyLayoutA.setVisibility(View.GONE)
        teTemplateB.setVisibility(View.GONE)
        templateEmptyLayoutB.setVisibility(View.GONE)
        teTemplateC.setVisibility(View.GONE)
        templateEmptyLayoutC.setVisibility(View.GONE)
        teTemplateD.setVisibility(View.GONE)
        templateEmptyLayoutD.setVisibility(View.GONE)
        teTemplateE.setVisibility(View.GONE)
        templateEmptyLayoutE.setVisibility(View.GONE)
        when (cureentTemplateType) {
            0 -> {
                // TextUtils.isEmpty is true for both null and "", so a missing preference counts
                // as empty.
                if (!TextUtils.isEmpty(demaDataA)) {
                    teTemplateA.setVisibility(View.VISIBLE)
                    templateEmptyLayoutA.setVisibility(View.GONE)
                } else {
                    teTemplateA.setVisibility(View.GONE)
                    templateEmptyLayoutA.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                if (!TextUtils.isEmpty(demaDataB)) {
                    teTemplateB.setVisibility(View.VISIBLE)
                    templateEmptyLayoutB.setVisibility(View.GONE)
                } else {
                    teTemplateB.setVisibility(View.GONE)
                    templateEmptyLayoutB.setVisibility(View.VISIBLE)
                }
            }
            2 -> {
                if (!TextUtils.isEmpty(demaDataC)) {
                    teTemplateC.setVisibility(View.VISIBLE)
                    templateEmptyLayoutC.setVisibility(View.GONE)
                } else {
                    teTemplateC.setVisibility(View.GONE)
                    templateEmptyLayoutC.setVisibility(View.VISIBLE)
                }
            }
            3 -> {
                if (!TextUtils.isEmpty(demaDataD)) {
                    teTemplateD.setVisibility(View.VISIBLE)
                    templateEmptyLayoutD.setVisibility(View.GONE)
                } else {
                    teTemplateD.setVisibility(View.GONE)
                    templateEmptyLayoutD.setVisibility(View.VISIBLE)
                }
            }
            4 -> {
                if (!TextUtils.isEmpty(demaDataE)) {
                    teTemplateE.setVisibility(View.VISIBLE)
                    templateEmptyLayoutE.setVisibility(View.GONE)
                } else {
                    teTemplateE.setVisibility(View.GONE)
                    templateEmptyLayoutE.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    companion object{
        /**
         * Sets listener directly, with the same effect as calling setListener on the new fragment.
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindFiveSideFragmentMy {
            val fragment = TagBindFiveSideFragmentMy()
            fragment.listener = listener
            return fragment
        }
    }



}
