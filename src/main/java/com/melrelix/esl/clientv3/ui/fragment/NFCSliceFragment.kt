/*
 * Shows a template preview for one tag, identified by the "mac" argument, with eight selectable
 * slice tabs and a bottom button that sends the chosen tab index. initView binds the views, routes
 * every click to onClick and obtains the TagViewModel, then calls preview, which loads two data
 * sets one after the other in a single coroutine: templateItem feeds tab 0 and previewList feeds
 * tabs 1 to 7. selectTab records selectedIndex and highlights the tab, then hands off to
 * showPreviewItem for tab 0 or showTemplateAt for the other tabs. Both paths end in
 * updateTemplateView, which keeps at most one render job alive at a time. slice reads
 * selectedIndex, which stays -1 until a tab has been clicked.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import listener.ClickListenerWrapper
import utils.DensityUtil
import utils.LogUtil
import utils.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentNfcSliceBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each clickable view gets its own ClickListenerWrapper around this fragment, so all taps end up
 * in onClick below.
 */
class NFCSliceFragment : BaseTagFragment(R.layout.fragment_nfc_slice), View.OnClickListener {
    private val binding by FragmentBindingDelegate(FragmentNfcSliceBinding::class.java)
    private lateinit var tagViewModel: TagViewModel

    private lateinit var teTemplateA: TemplateView

    private lateinit var templateEmptyLayoutA: LinearLayout

    /**
     * Assigned once in initView; the non-null assertion there throws a NullPointerException if the
     * "mac" argument is missing.
     */
    private lateinit var mac: String

    /**
     * Source for tab 0. preview sets it to a new item when the loaded list is non-empty and to
     * null when the list is empty.
     */
    private var templateItem: DoorTagInfoItem? = null

    /**
     * Source for tabs 1 to 7. Tab n reads entry n - 1, so tab 1 uses entry 0.
     */
    private var previewList: List<DoorTagInfoItem2.TemplateDataPreviewBean>? = null

    /**
     * Stays -1 until the first tab click, then holds 0 to 7. slice refuses to run while it is -1
     * and otherwise passes it to getTagDataMap.
     */
    private var selectedIndex = -1

    /**
     * demoData and preview hold the template data that was bound last, and both showPreviewItem
     * and bindTemplateA overwrite them. Visibility of the template view is decided from demoData
     * after each bind.
     */
    private var demoData: String? = null
    private var preview: HashMap<String, kotlin.Pair<String, String>>? = null
    /**
     * Holds the render currently in flight, so a new render can cancel it before starting.
     */
    private var renderJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(view: View) {
        // getString returns null when the argument is absent, and the !! then throws during view
        // setup.
        mac = requireArguments().getString("mac")!!

        teTemplateA = view.findViewById(R.id.te_template_a)

        // A 21 dp margin is converted to pixels for this screen's density and then applied to both
        // sides of the template view.
        val metrics = DensityUtil.dpToPx(requireContext(), 21f)
        teTemplateA.marginStart = metrics
        teTemplateA.marginEnd = metrics

        teTemplateA.isShowNonStatic = false

        templateEmptyLayoutA = binding.templateEmptyLayoutA

        val title = getString(R.string.nfc_slice)
        view.findViewById<TextView>(R.id.tv_title).text = title

        initBase { navigateBack() }

        binding.tv0.setOnClickListener(ClickListenerWrapper(this))
        binding.tv1.setOnClickListener(ClickListenerWrapper(this))
        binding.tv2.setOnClickListener(ClickListenerWrapper(this))
        binding.tv3.setOnClickListener(ClickListenerWrapper(this))
        binding.tv4.setOnClickListener(ClickListenerWrapper(this))
        binding.tv5.setOnClickListener(ClickListenerWrapper(this))
        binding.tv6.setOnClickListener(ClickListenerWrapper(this))
        binding.tv7.setOnClickListener(ClickListenerWrapper(this))

        binding.btnBottom.setOnClickListener(ClickListenerWrapper(this))

        // Must be assigned before preview(mac) on the next line, because preview calls the view
        // model right away.
        tagViewModel = obtainViewModel(TagViewModel::class.java)
        preview(mac)
    }

    /**
     * tv_0 to tv_7 map to tabs 0 to 7 and btn_bottom triggers slice. Any other id falls through
     * the when and does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_0 -> {
                selectTab(0)
            }
            R.id.tv_1 -> {
                selectTab(1)
            }
            R.id.tv_2 -> {
                selectTab(2)
            }
            R.id.tv_3 -> {
                selectTab(3)
            }
            R.id.tv_4 -> {
                selectTab(4)
            }
            R.id.tv_5 -> {
                selectTab(5)
            }
            R.id.tv_6 -> {
                selectTab(6)
            }
            R.id.tv_7 -> {
                selectTab(7)
            }
            R.id.btn_bottom -> {
                slice()
            }
        }
    }

    /**
     * Sends the selected tab index for this mac and reports the outcome with a toast. The call
     * runs in lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
     */
    private fun slice() {
        // 校验是否选择了分片小标签
        if (selectedIndex == -1) {
            ToastUtil.showToast(R.string.nfc_slice_choose_tips)
            // 错误提示
            return
        }
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            // The result is awaited inside the coroutine, and the loading indicator is hidden
            // before any branch runs, whether the call succeeds or fails.
            val result = tagViewModel.getTagDataMap(selectedIndex, mac)
            hideLoading()
            if (result.code == 200) {
                val detailWrapper = result.data
                val items = detailWrapper?.data
                if (items != null) {
                    // An empty items map leaves isSuccess true and shows the success toast. A
                    // non-200 code or null items shows a generic error toast.
                    var isSuccess = true
                    var tips = ""

                    // Every entry is checked, and the message of the last failing entry wins. For
                    // example, codes 0, then 3 with msg "a", then 5 with a null msg give tips =
                    // "error". A null code counts as a failure.
                    items.forEach { item ->
                        val dataItem = item.value
                        val code = dataItem.code
                        if (code == null || code != 0) {
                            // 存在错误
                            isSuccess = false
                            tips = dataItem.msg ?: "error"
                        }
                    }

                    // 错误提示
                    if (isSuccess) {
                        ToastUtil.showToast(R.string.success)
                    } else {
                        ToastUtil.showMessage(tips)
                    }
                } else {
                    ToastUtil.showMessage("error")
                }
            } else {
                ToastUtil.showMessage("error")
            }
        }
    }

    /**
     * Both loads run in sequence in one coroutine, so the image-record request starts only after
     * the first flow's collect returns. The loading indicator is shown again for the second
     * request.
     */
    private fun preview(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            // The callback wraps a non-empty result into a fresh DoorTagInfoItem for tab 0.
            tagViewModel.previewTag(mac, TagApp.getStoreId()) {
                hideLoading()
                LogUtil.e(this@NFCSliceFragment, it.toString())
                if (it.size > 0) {
                    val doorTagInfoItem = DoorTagInfoItem()
                    doorTagInfoItem.templateDataPreview = it
                    templateItem = doorTagInfoItem
                } else {
                    templateItem = null
                }
            }.collect {
                templateItem = null

                tagViewModel.handleDoorTagItem(null)
            }

            showLoading()
            // The callback replaces previewList wholesale, so tabs 1 to 7 always read the latest
            // list.
            tagViewModel.getPrestoreImageRecord(mac, TagApp.getStoreId()) {
                hideLoading()
                previewList = it
                LogUtil.e(this@NFCSliceFragment, previewList.toString())
            }.collect {
                hideLoading()
            }
        }
    }

    // 选择标签
    private fun selectTab(index: Int) {
        binding.tv0.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv1.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv2.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv3.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv4.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv5.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv6.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv7.background = resources.getDrawable(R.drawable.bg_slice_normal)
        binding.tv0.setTextColor(resources.getColor(R.color.black))
        binding.tv1.setTextColor(resources.getColor(R.color.black))
        binding.tv2.setTextColor(resources.getColor(R.color.black))
        binding.tv3.setTextColor(resources.getColor(R.color.black))
        binding.tv4.setTextColor(resources.getColor(R.color.black))
        binding.tv5.setTextColor(resources.getColor(R.color.black))
        binding.tv6.setTextColor(resources.getColor(R.color.black))
        binding.tv7.setTextColor(resources.getColor(R.color.black))

        when (index) {
            0 -> {
                selectedIndex = 0
                binding.tv0.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv0.setTextColor(resources.getColor(R.color.white))
                // Tab 0 uses templateItem instead of previewList. A null templateItem shows the
                // empty layout without rendering anything.
                if (templateItem != null) {
                    binding.teTemplateA.visibility = View.VISIBLE
                    binding.templateEmptyLayoutA.visibility = View.GONE
                    showPreviewItem(templateItem!!)
                } else {
                    binding.teTemplateA.visibility = View.GONE
                    binding.templateEmptyLayoutA.visibility = View.VISIBLE
                }
            }
            1 -> {
                selectedIndex = 1
                binding.tv1.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv1.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(1)
            }
            2 -> {
                selectedIndex = 2
                binding.tv2.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv2.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(2)
            }
            3 -> {
                selectedIndex = 3
                binding.tv3.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv3.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(3)
            }
            4 -> {
                selectedIndex = 4
                binding.tv4.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv4.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(4)
            }
            5 -> {
                selectedIndex = 5
                binding.tv5.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv5.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(5)
            }
            6 -> {
                selectedIndex = 6
                binding.tv6.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv6.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(6)
            }
            7 -> {
                selectedIndex = 7
                binding.tv7.background = resources.getDrawable(R.drawable.bg_slice_select)
                binding.tv7.setTextColor(resources.getColor(R.color.white))
                showTemplateAt(7)
            }
        }
    }

    /**
     * The index shifts by one because previewList has no entry for tab 0. For example, tab 3
     * against a list of 2 entries gives index 2, and 2 >= 2, so the empty layout is shown. Tab 1
     * binds entry 0.
     */
    private fun showTemplateAt(tagIndex: Int) {
        val index = tagIndex - 1
        // 根据index找到模板信息所在的位置
        if (previewList == null || previewList!!.size <= 0) {
            binding.teTemplateA.visibility = View.GONE
            binding.templateEmptyLayoutA.visibility = View.VISIBLE
        } else {
            if (index >= previewList!!.size) {
                binding.teTemplateA.visibility = View.GONE
                binding.templateEmptyLayoutA.visibility = View.VISIBLE
            } else {
                val bean = previewList!![index]
                bindTemplateA(bean)
            }
        }
    }

    /**
     * Only beans whose side is "A" and whose demoData is non-empty are rendered. If several side-A
     * beans exist, each one starts a render that cancels the one before it, so the last bean is
     * what remains on screen.
     */
    private fun showPreviewItem(item: DoorTagInfoItem) {
        val previewList = item.templateDataPreview
        if (previewList != null) {
            for (bean in previewList) {
                // A bean with an empty side or empty demoData is skipped, and the loop moves on
                // to the next bean.
                val side = bean.map?.side ?: ""
                if (!TextUtils.isEmpty(side)) {
                    val map = bean.map?.demoData ?: ""
                    if (TextUtils.isEmpty(map)) {
                        continue
                    } else {
                        when (side) {
                            "A" -> {
                                demoData = bean.map.demoData
                                preview = buildPreviewMap(bean)
                                updateTemplateView(teTemplateA, demoData ?: "", "", preview ?: hashMapOf())
                            }
                        }
                    }
                } else {
                    continue
                }
            }
        }
        // The decision reads the demoData field, not a local value, so it reflects whatever the
        // loop assigned.
        if (!TextUtils.isEmpty(demoData)) {
            teTemplateA.visibility = View.VISIBLE
            templateEmptyLayoutA.visibility = View.GONE
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.VISIBLE
        }
    }

    /**
     * addPreviewData is called with the converted goods before preview is read, so the map read
     * afterwards includes whatever that call contributes. Each value v becomes the pair ("", v).
     * For example, {"price" to "9.9"} becomes {"price" to ("", "9.9")}.
     */
    private fun buildPreviewMap(preview: DoorTagInfoItem.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        val goods = preview.goods
        preview.addPreviewData(TemplateUtil.convertGoods(goods))
        val previewData = preview.preview

        val newPreviewMap: HashMap<String, Pair<String, String>> = HashMap(previewData.size)
        previewData.forEach { (k, v) ->
            newPreviewMap[k] = "" to v
        }

        return newPreviewMap
    }

    /**
     * Same conversion as buildPreviewMap, but for the bean type held in previewList.
     */
    private fun buildPreviewMapV2(preview: DoorTagInfoItem2.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        val goods = preview.goods
        preview.addPreviewData(TemplateUtil.convertGoods(goods))
        val previewData = preview.preview

        val newPreviewMap: HashMap<String, Pair<String, String>> = HashMap(previewData.size)
        previewData.forEach { (k, v) ->
            newPreviewMap[k] = "" to v
        }

        return newPreviewMap
    }

    /**
     * When demoData is empty, updateTemplateView only logs and returns, and the check below then
     * shows the empty layout.
     */
    private fun bindTemplateA(previewBean: DoorTagInfoItem2.TemplateDataPreviewBean) {
        demoData = previewBean.map.demoData
        preview = buildPreviewMapV2(previewBean)
        updateTemplateView(teTemplateA, demoData ?: "", "", preview ?: hashMapOf())
        if (!TextUtils.isEmpty(demoData)) {
            teTemplateA.visibility = View.VISIBLE
            templateEmptyLayoutA.visibility = View.GONE
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.VISIBLE
        }
    }

    /**
     * Returns before touching renderJob when the data is empty, so any earlier render keeps
     * running. Otherwise it cancels the previous job first, which stops an older render from
     * finishing after a newer one when tabs are switched quickly.
     */
    private fun updateTemplateView(teTemplate: TemplateView, demaData: String, templateId: String, preview: HashMap<String, Pair<String, String>>) {
        if (TextUtils.isEmpty(demaData)) {
            LogUtil.e(this, "没有模板数据")
            return
        }
        renderJob?.cancel()
        renderJob = lifecycleScope.launch(Dispatchers.Main) {
            // Values are converted on the IO dispatcher, and rendering then continues back on the
            // main thread.
            val previews = this@NFCSliceFragment.transPreview(preview)

            TemplateUtil.renderTemplate(teTemplate, demaData, templateId, previews, -1, false)
        }

    }

    /**
     * Builds a new map and leaves the input unchanged. For keys that TempUtil.isTypeSixField
     * accepts and that have a non-empty second value, the second value is replaced by what
     * ImageLoader.loadImage returns for it. All other entries are copied as they are, and first is
     * always kept.
     */
    suspend fun transPreview(preview: HashMap<String, Pair<String, String>>): HashMap<String, Pair<String, String>> {
        val that = this
        return withContext(Dispatchers.IO) {
            val result: HashMap<String, Pair<String, String>> = HashMap()

            preview.forEach { (k, pair) ->
                if (TempUtil.isTypeSixField(k) && pair != null && !TextUtils.isEmpty(pair.second)) {
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached while this IO block is still running.
                    val bitmap = ImageLoader.loadImage(that.requireContext(), pair.second)
                    result[k] = pair.first to bitmap
                } else {
                    result[k] = pair.first to pair.second
                }
            }
            result
        }
    }

}
