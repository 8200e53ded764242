/*
 * Shows the stored template for the tag named by the "mac" argument, plus the slices held for that
 * tag, as eight selectable tabs, and asks the server to cut the tag to the chosen tab. initView
 * wires the clicks and calls preview, which loads dataTagItem and then slicesList. A tab tap goes
 * to select, then to setDefaultTemplate for tab 0 or to selectItem and setSliceTemplate for tabs 1
 * to 7. Both paths convert the preview map, and updateTemplateView then renders it on the shared
 * teTemplateA view after transPreview has loaded any images. The bottom button calls slice, which
 * sends the last selected tab stored in selectPos.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.GlideUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentNfcSliceBinding
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.common.tag.R as TagR
import app.res2.StringResources
import com.melrelix.esl.network.JsonRequestBodies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NFCSliceFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_nfc_slice), View.OnClickListener {

    private val binding: TagFragmentNfcSliceBinding by FragmentBindingDelegate(
        TagFragmentNfcSliceBinding::class.java
    )

    /**
     * Set only from the "mac" argument in initView; the !! there throws if the argument is absent.
     */
    private lateinit var mac: String
    private lateinit var tagViewModel: TagViewModel

    /**
     * Demo data and converted preview map from the most recent render; setDefaultTemplate and
     * setSliceTemplate both overwrite them and use demaDataA to choose between the template and
     * the empty layout.
     */
    private var demaDataA: String? = null
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private lateinit var teTemplateA: TemplateView
    private lateinit var templateEmptyLayoutA: LinearLayout

    /**
     * Filled from the preview response for tab 0; null means tab 0 shows the empty layout.
     */
    var dataTagItem: DoorTagInfoItem? = null
    /**
     * Prestored slices; tab n (1 to 7) reads element n - 1.
     */
    var slicesList: List<DoorTagInfoItem2.TemplateDataPreviewBean>? = null
    /**
     * -1 until a tab is tapped; slice refuses to send while it is still -1.
     */
    private var selectPos = -1
    /**
     * The latest render coroutine, kept so the next render can cancel it.
     */
    private var renderJob: Job? = null

    override fun initView(view: View) {

        mac = requireArguments().getString("mac")!!

        teTemplateA = view.findViewById(R.id.te_template_a)
        val padding = DensityUtil.dip2px(requireContext(), 21f)
        teTemplateA.setMarginStart(padding)
        teTemplateA.setMarginEnd(padding)
        teTemplateA.setShowNonStatic(false)
        templateEmptyLayoutA = binding.templateEmptyLayoutA

        val title = getString(StringResources.nfc_slice)
        view.findViewById<TextView>(R.id.tv_title).text = title

        setToolbarReturnIcon {
            navigateUp()
        }

        binding.tv0.setOnClickListener(ClickProxy(this))
        binding.tv1.setOnClickListener(ClickProxy(this))
        binding.tv2.setOnClickListener(ClickProxy(this))
        binding.tv3.setOnClickListener(ClickProxy(this))
        binding.tv4.setOnClickListener(ClickProxy(this))
        binding.tv5.setOnClickListener(ClickProxy(this))
        binding.tv6.setOnClickListener(ClickProxy(this))
        binding.tv7.setOnClickListener(ClickProxy(this))
        binding.btnBottom.setOnClickListener(ClickProxy(this))

        // The view model must exist before preview runs, because preview reads the lateinit
        // tagViewModel.
        tagViewModel = initViewModel(TagViewModel::class.java)

        preview(mac)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun preview(mac: String) {
        // Both requests run in one coroutine, and collect suspends until its flow completes, so
        // the slice request starts only after the preview flow has finished.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // The callback keeps the result only when the list is non-empty, wrapped as the
            // templateDataPreview of a new DoorTagInfoItem.
            tagViewModel.preview(mac, BaseApplication.storeId) {
                dismissLoadingDialog()
                eLog(this@NFCSliceFragmentMy, it.toString())
                if (it.size > 0) {
                    dataTagItem = DoorTagInfoItem().apply {
                        templateDataPreview = it
                    }
                } else {
                    dataTagItem = null
                }
            }.collect {
                dataTagItem = null
                ConstantData.dataTagItem = null
            }

            showLoadingDialog()
            // The callback stores the returned list as slicesList and hides the loading dialog;
            // collected values only hide the dialog.
            tagViewModel.getPrestoreImageRecord(mac, BaseApplication.storeId) {
                dismissLoadingDialog()
                slicesList = it
                eLog(this@NFCSliceFragmentMy, slicesList.toString())
            }.collect {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Resets all eight tabs to the normal background and black text, then highlights the chosen
     * one. An index outside 0..7 leaves every tab unselected and selectPos unchanged; onClick
     * passes only 0..7.
     */
    private fun select(index: Int) {
        binding.tv0.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv1.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv2.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv3.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv4.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv5.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv6.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv7.background = resources.getDrawable(R.drawable.tag_bg_slice_normal)
        binding.tv0.setTextColor(resources.getColor(TagR.color.black))
        binding.tv1.setTextColor(resources.getColor(TagR.color.black))
        binding.tv2.setTextColor(resources.getColor(TagR.color.black))
        binding.tv3.setTextColor(resources.getColor(TagR.color.black))
        binding.tv4.setTextColor(resources.getColor(TagR.color.black))
        binding.tv5.setTextColor(resources.getColor(TagR.color.black))
        binding.tv6.setTextColor(resources.getColor(TagR.color.black))
        binding.tv7.setTextColor(resources.getColor(TagR.color.black))
        when (index) {
            0 -> {
                // selectPos is recorded even when the tab turns out to have nothing to show, so
                // slice can still be sent for it.
                selectPos = 0
                binding.tv0.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv0.setTextColor(resources.getColor(TagR.color.white))
                dataTagItem?.let {
                    binding.teTemplateA.visibility = View.VISIBLE
                    binding.templateEmptyLayoutA.visibility = View.GONE
                    setDefaultTemplate(it)
                } ?: let {
                    binding.teTemplateA.visibility = View.GONE
                    binding.templateEmptyLayoutA.visibility = View.VISIBLE
                }
            }
            1 -> {
                selectPos = 1
                binding.tv1.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv1.setTextColor(resources.getColor(TagR.color.white))
                selectItem(1)
            }
            2 -> {
                selectPos = 2
                binding.tv2.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv2.setTextColor(resources.getColor(TagR.color.white))
                selectItem(2)
            }
            3 -> {
                selectPos = 3
                binding.tv3.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv3.setTextColor(resources.getColor(TagR.color.white))
                selectItem(3)
            }
            4 -> {
                selectPos = 4
                binding.tv4.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv4.setTextColor(resources.getColor(TagR.color.white))
                selectItem(4)
            }
            5 -> {
                selectPos = 5
                binding.tv5.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv5.setTextColor(resources.getColor(TagR.color.white))
                selectItem(5)
            }
            6 -> {
                selectPos = 6
                binding.tv6.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv6.setTextColor(resources.getColor(TagR.color.white))
                selectItem(6)
            }
            7 -> {
                selectPos = 7
                binding.tv7.background = resources.getDrawable(R.drawable.tag_bg_slice_select)
                binding.tv7.setTextColor(resources.getColor(TagR.color.white))
                selectItem(7)
            }
        }
    }

    /**
     * Maps a tab number to a list position, then shows the empty layout for an empty or null list
     * or an out-of-range position. Example: with two slices, tab 2 shows slicesList[1], and tab 3
     * gives realIndex 2 >= 2, so the empty layout is shown.
     */
    private fun selectItem(index: Int) {

        val realIndex = index - 1
        if (slicesList != null && slicesList!!.size > 0) {
            if (realIndex >= slicesList!!.size) {
                binding.teTemplateA.visibility = View.GONE
                binding.templateEmptyLayoutA.visibility = View.VISIBLE
                return
            }
            setSliceTemplate(slicesList!![realIndex])
        } else {
            binding.teTemplateA.visibility = View.GONE
            binding.templateEmptyLayoutA.visibility = View.VISIBLE
        }
    }

    /**
     * Only side "A" items are rendered. When there are several, each one overwrites demaDataA and
     * previewA, and each render cancels the one before it, so the last side-A item wins.
     */
    private fun setDefaultTemplate(tagInfo: DoorTagInfoItem) {
        tagInfo.templateDataPreview?.let {
            for (item in it) {
                // An item without side or demo data is skipped
                val side = item.map?.side ?: ""
                if (TextUtils.isEmpty(side))
                    continue

                val demaData = item.map?.demoData ?: ""
                if (TextUtils.isEmpty(demaData))
                    continue
                if (item.map.side == "A") {
                    demaDataA = item.map.demoData
                    previewA = transPreviewData(item)
                    updateTemplateView(
                        teTemplateA,
                        demaDataA ?: "",
                        "",
                        previewA ?: hashMapOf()
                    )
                }
            }
        }
        // Visibility follows demaDataA after the loop, not whether a render has finished.
        if (!TextUtils.isEmpty(demaDataA)) {
            teTemplateA.visibility = View.VISIBLE
            templateEmptyLayoutA.visibility = View.GONE
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.VISIBLE
        }
    }

    /**
     * If the slice's demoData is empty, updateTemplateView returns without rendering, and the
     * check below shows the empty layout.
     */
    private fun setSliceTemplate(templateDataPreviewBean: DoorTagInfoItem2.TemplateDataPreviewBean) {
        demaDataA = templateDataPreviewBean.map.demoData
        previewA = transPreviewData2(templateDataPreviewBean)
        updateTemplateView(
            teTemplateA,
            demaDataA ?: "",
            "",
            previewA ?: hashMapOf()
        )
        if (!TextUtils.isEmpty(demaDataA)) {
            teTemplateA.visibility = View.VISIBLE
            templateEmptyLayoutA.visibility = View.GONE
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.VISIBLE
        }
    }

    /**
     * Needs a tab to have been chosen. The loading dialog opens before the coroutine is launched
     * and is dismissed once batchCutPage returns.
     */
    private fun slice() {
        if (selectPos == -1) {
            ToastUtil.showToast(StringResources.nfc_slice_choose_tips)
            return
        }
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val result = tagViewModel.batchCutPage(selectPos, mac)
            dismissLoadingDialog()
            // Any HTTP code other than 200, or a missing data map, shows an "error" toast.
            if (result.code == 200) {
                // Each entry must have a non-null code equal to 0. If several fail, the message of
                // the last failing entry in iteration order is shown, falling back to "error" when
                // its msg is null. An empty map counts as success.
                var allRight = true
                var error = ""
                result.data?.data?.let { map ->
                    for (item in map) {
                        if (item.value.code == null || item.value.code != 0) {
                            allRight = false
                            error = item.value.msg ?: "error"
                        }
                    }
                    if (allRight) {
                        ToastUtil.showToast(StringResources.success)
                    } else {
                        ToastUtil.showToast(error)
                    }
                } ?: ToastUtil.showToast("error")
            } else ToastUtil.showToast("error")
        }
    }


    /**
     * Merges the parsed goods JSON into the item's preview data, then wraps each preview value
     * with an empty first element. Example: preview {"price" -> "9.9"} becomes {"price" -> ("",
     * "9.9")}.
     */
    private fun transPreviewData(tagInfo: DoorTagInfoItem.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        tagInfo.addPreviewData(TemplateUtil.jsonToMap(tagInfo.goods))

        return hashMapOf<String, Pair<String, String>>().apply {
            for (key in tagInfo.preview) {
                put(key.key, Pair("", key.value))
            }
        }
    }

    /**
     * Same conversion as transPreviewData, for the slice bean type used by setSliceTemplate.
     */
    private fun transPreviewData2(tagInfo: DoorTagInfoItem2.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        tagInfo.addPreviewData(TemplateUtil.jsonToMap(tagInfo.goods))

        return hashMapOf<String, Pair<String, String>>().apply {
            for (key in tagInfo.preview) {
                put(key.key, Pair("", key.value))
            }
        }
    }

    private fun updateTemplateView(
        teTemplate: TemplateView,
        demaData: String,
        imageTPLId: String,
        map: HashMap<String, Pair<String, String>>
    ) {
        // An empty template returns before renderJob is cancelled, so a render already running
        // continues.
        if (TextUtils.isEmpty(demaData)) {
            eLog(this, "没有模板数据")
            return
        }
        // Cancelling first keeps only the most recent tab's render going when tabs are tapped
        // quickly.
        renderJob?.cancel()
        renderJob = lifecycleScope.launch(Dispatchers.Main) {

            // Image loading happens inside the launched coroutine, on the IO dispatcher via
            // transPreview, before rendering resumes on Main.
            val map1 = transPreview(map)

            TemplateUtil.renderTemplate(
                teTemplate,
                demaData,
                imageTPLId,
                map1,
                -1,
                false
            )
        }
    }

    // Image entries are loaded through GlideUtil; all other entries are copied as they are
    suspend fun transPreview(map: HashMap<String, Pair<String, String>>) = withContext(
        Dispatchers.IO) {
        // Builds a new map and leaves the input map unchanged. Keys keep their first element, and
        // only image keys with a non-empty second element are replaced.
        hashMapOf<String, Pair<String, String>>().apply {
            for (key in map) {

                key.run {
                    if (TempUtil.isImage(this.key) && value != null && !TextUtils.isEmpty(value.second)) {
                        val host = JsonRequestBodies.host()
                        val token = JsonRequestBodies.token()
                        // requireContext throws if the fragment is no longer attached when this IO
                        // work runs. The host and token are read for each image entry.
                        val bitmap = GlideUtil.url2Bitmap(host, token, requireContext(), value.second)
                        put(key.key, Pair(value.first, bitmap))
                    } else {
                        put(key.key, Pair(value.first, value.second))
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Tab views map to select(0) through select(7) in order, and the bottom button sends the
        // cut request.
        when (v.id) {
            R.id.tv_0 -> {
                select(0)
            }
            R.id.tv_1 -> {
                select(1)
            }
            R.id.tv_2 -> {
                select(2)
            }
            R.id.tv_3 -> {
                select(3)
            }
            R.id.tv_4 -> {
                select(4)
            }
            R.id.tv_5 -> {
                select(5)
            }
            R.id.tv_6 -> {
                select(6)
            }
            R.id.tv_7 -> {
                select(7)
            }
            R.id.btn_bottom -> {
                slice()
            }
        }
    }
}
