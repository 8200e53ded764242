/*
 * Lets the user bind one LCD tag, identified by the "mac" argument, to a template plus data,
 * either in single mode (template A with one data item) or in multi mode (template M with several
 * numbered data slots whose count comes from the template's multivaluesCount). initView loads any
 * existing binding through TagViewModel and fills state via bindTagBinds. Clicks navigate to
 * data-list, data-modify and template-list screens, whose results return through the public
 * handle* methods. Those methods update the slot arrays and preview maps and redraw the template
 * preview. isSingleMode chooses which state every result and saveBinding use, and currentIndex and
 * editIndex tell a returning result which slot it belongs to.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import click.ClickListenerWrapper
import utils.DensityUtil
import utils.LogUtil
import utils.ToastUtil
import logging.Logger
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentLcdBindOneSideBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.GoodsConverter
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.VideoInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Host fragment supplies the listener; it is called only from handleDataListResult. Clicks from
 * all wired views arrive in onClick through ClickListenerWrapper.
 */
class LCDBindOneSideFragment(private val listener: LCDBindNewFragment.OnBackListener) : BaseTagFragment(R.layout.fragment_lcd_bind_one_side), View.OnClickListener {
    private val bindingDelegate = FragmentBindingDelegate(FragmentLcdBindOneSideBinding::class.java)
    private val binding by bindingDelegate

    /**
     * Single-mode preview: field key mapped to a pair whose second element is the field value, as
     * built by buildPreviewMap; null until data or a binding arrives.
     */
    private var preview: HashMap<String, Pair<String, String>>? = null
    /**
     * Multi-mode previews, one map per slot; the size is fixed at six, so slot-indexed code
     * assumes multiValueCount is at most six.
     */
    private val previews = ArrayList(List(6) { HashMap<String, Pair<String, String>>() })
    private lateinit var mac: String

    private var videoInformations: List<VideoInformation>? = null
    private var screenId: String? = null//屏幕id
    private lateinit var includeLayout: LinearLayout
    /**
     * Gates multi mode: while false, rl_multiple only shows a toast and
     * applyDemoTemplate/bindTagBinds fall back to single mode.
     */
    private var isVersionSupported = true
    /**
     * Set only by showSingleMode/showMultipleMode; decides the branch in saveBinding,
     * handleUpdateDataResult, handleModifyDataResult and handleUpdateTemplateResult.
     */
    private var isSingleMode = true
    /**
     * Slot chosen through a row's modify button; applyMultiData writes the returned item here.
     */
    private var currentIndex = 0
    /**
     * Slot chosen through a row's change-data area; handleUpdateDataResult writes the returned
     * item here, kept apart from currentIndex so each kind of result lands in the slot that
     * started it.
     */
    private var editIndex = 0
    /**
     * Number of slots the current multi template uses; saveBinding validates and sends exactly
     * this many IDs.
     */
    private var multiValueCount = 0
    private var tagBinds: List<LCDTagBind>? = null
    private var itemLayouts = ArrayList<LinearLayout>()
    private lateinit var tagViewModel: TagViewModel
    /**
     * The A pair holds the single template's id and render data, the M pair the multi template's;
     * an empty render string shows the empty-template placeholder instead of a preview.
     */
    private var demoIdA: String? = null
    private var demoDataA: String? = null
    private var demoIdM: String? = null
    private var demoDataM: String? = null

    private var fieldItems: List<FieldItem>? = null//更新字段列表
    private lateinit var templateViewA: TemplateView
    private lateinit var templateViewM: TemplateView
    private lateinit var templateEmptyLayoutA: LinearLayout
    private lateinit var llChangeDataLayoutA: LinearLayout

    //离线和nfc 初始化
    private var isOffLine = false
    private var isNfc = false

    //单面的变量
    private var dataId: String? = null
    private var dataItem: DataItemData? = null

    //多面的变量
    private val dataIds = ArrayList(List(6) { "" })
    private val dataItems = ArrayList<DataItemData?>(List(6) { null })

    /**
     * Rebuilds the slot rows from scratch: one inflated row per slot, labelled with its 1-based
     * number, with click handlers capturing the slot index. multiCount must be non-null. Because
     * dataItems always holds six entries, the takeIf passes for every index below six, so
     * dataIds[index] is refreshed from that slot's item, or "" when no ID is found.
     */
    private fun renderMultiContent(multiCount: Int?, goodsList: ArrayList<DataItemData?>?, container: LinearLayout) {
        container.removeAllViews()
        // Replaced so that updateItemView's position lookup matches the rows added below.
        itemLayouts = ArrayList()
        for (index in 0 until multiCount!!) {
            val itemBinding = LayoutInflater.from(requireContext()).inflate(R.layout.item_tag_bind_datas, container, false) as LinearLayout
            val tvDataLabel = itemBinding.findViewById<TextView>(R.id.tv_data_text_a)
            val tvDataId = itemBinding.findViewById<TextView>(R.id.tv_id_a)
            val detailLayout = itemBinding.findViewById<LinearLayout>(R.id.item_data_detail_a) // 布局包含的控件id
            val llChangeDataLayout = itemBinding.findViewById<LinearLayout>(R.id.ll_change_data)
            val btnModifyDataA = detailLayout.findViewById<TextView>(R.id.modify_data_btn)
            val tvDataLabel1 = detailLayout.findViewById<TextView>(R.id.tv_data_label_1)
            tvDataLabel.text = resources.getString(R.string.data_selection_with_placeholder).format(index + 1)
            llChangeDataLayout.setOnClickListener(ClickListenerWrapper { onChangeDataClick(index, it) })

            // Default visibility per mode; the goods block below may override it.
            if (isOffLine || isNfc) {
                tvDataId.visibility = View.INVISIBLE
                detailLayout.visibility = View.VISIBLE
                btnModifyDataA.setOnClickListener(ClickListenerWrapper { onModifyDataClick(index, it) })
            } else {
                tvDataId.visibility = View.VISIBLE
                detailLayout.visibility = View.GONE
            }

            // update initial data id
            val dataFieldList = goodsList?.takeIf { it.isNotEmpty() && index < it.size }
            dataFieldList?.let {
                val goods = it[index]
                val dataId = TempUtil.getIdValue(goods) ?: ""
                dataIds[index] = dataId

                if (isOffLine || isNfc) {
                    // Offline/NFC rows show the detail part only when the goods carry an ID key.
                    val idVisibility = TempUtil.hasIdKey(goods)
                    detailLayout.visibility = if (idVisibility) View.VISIBLE else View.GONE
                    tvDataLabel1.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
                } else {
                    tvDataId.visibility = View.VISIBLE
                    detailLayout.visibility = View.GONE
                    tvDataId.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
                }
            }

            // itemLayouts is filled in slot order, so itemLayouts[i] is the row for slot i.
            itemLayouts.add(itemBinding)
            container.addView(itemBinding)
        }
    }

    /**
     * A multi template must be chosen first. Remembering editIndex lets handleUpdateDataResult put
     * the picked item into this slot.
     */
    private fun onChangeDataClick(index: Int, view: View) {
        if (TextUtils.isEmpty(demoIdM)) {
            ToastUtil.show(getString(R.string.no_select_template))
            return
        }
        editIndex = index
        navigate(
            R.id.action_LCDBindNewFragment_to_dataListFragment, Bundle().apply {
                putString("type_operation", "type_update_data")
            }
        )
    }

    /**
     * Opens the modify screen with the slot's current item (null if the slot is empty) and the
     * field list; the result comes back through handleModifyDataResult and applyMultiData.
     */
    private fun onModifyDataClick(index: Int, view: View) {
        currentIndex = index
        navigate(R.id.action_LCDBindNewFragment_to_singleDataModifyFragment, Bundle().apply {
            putParcelable("dataItemData", dataItems[index])
            // Before fieldItems is loaded, an empty field list is passed.
            putParcelableArrayList("list", ArrayList(fieldItems.orEmpty()))
        })
    }

    /**
     * Single-mode counterpart of onModifyDataClick; its result goes to applySingleData.
     */
    private fun openSingleModify() {
        val goods = dataItem
        navigate(R.id.action_LCDBindNewFragment_to_singleDataModifyFragment, Bundle().apply {
            putParcelable("dataItemData", goods)
            // Before fieldItems is loaded, an empty field list is passed.
            putParcelableArrayList("list", ArrayList(fieldItems.orEmpty()))
        })
    }

    /**
     * Maps each dataArray entry to key to ("", value). Example: an entry price=9.9 becomes "price"
     * to ("", "9.9"). Presized to the entry count.
     */
    private fun buildPreviewMap(data: DataItemData): HashMap<String, Pair<String, String>> {
        val map = HashMap<String, Pair<String, String>>(data.dataArray.size)
        data.dataArray.forEach { entry ->
            map[entry.key] = Pair("", entry.value)
        }
        return map
    }

    /**
     * Shows the multi-mode widgets and redraws template M from all six previews. It does not
     * rebuild the slot rows; renderMultiContent does that.
     */
    private fun showMultipleMode() {
        includeLayout.findViewById<ImageView>(R.id.img_single).background = resources.getDrawable(R.drawable.vector_drawable_cb_n)
        includeLayout.findViewById<ImageView>(R.id.img_multiple).background = resources.getDrawable(R.drawable.vector_drawable_cb_s)
        isSingleMode = false
        llChangeDataLayoutA.visibility = View.GONE
        binding.itemDataDetailA.root.visibility = View.GONE
        binding.llMutilContent.visibility = View.VISIBLE
        binding.llChangeTemplateA.visibility = View.GONE
        binding.llChangeTemplateM.visibility = View.VISIBLE
        templateViewA.visibility = View.GONE
        templateViewM.visibility = View.VISIBLE
        refreshTemplateViewM(demoDataM.orEmpty(), previews)
    }

    /**
     * Shows the single-mode widgets. In offline/NFC mode the detail row appears only once a data
     * ID exists, and tvIdA is hidden but keeps its space. It then redraws template A from the
     * current preview.
     */
    private fun showSingleMode() {
        includeLayout.findViewById<ImageView>(R.id.img_single).background = resources.getDrawable(R.drawable.vector_drawable_cb_s)
        includeLayout.findViewById<ImageView>(R.id.img_multiple).background = resources.getDrawable(R.drawable.vector_drawable_cb_n)
        isSingleMode = true
        llChangeDataLayoutA.visibility = View.VISIBLE
        binding.llChangeTemplateA.visibility = View.VISIBLE
        binding.llChangeTemplateM.visibility = View.GONE
        templateViewA.visibility = View.VISIBLE
        templateViewM.visibility = View.GONE
        if (isOffLine || isNfc) {
            binding.tvIdA.visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(dataId)) {
                binding.itemDataDetailA.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailA.root.visibility = View.GONE
            }
        } else {
            binding.tvIdA.visibility = View.VISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
        }
        binding.llMutilContent.visibility = View.GONE
        refreshTemplateViewA(demoDataA.orEmpty(), preview)
    }

    private fun onSingleModifyClick(view: View) {
        openSingleModify()
    }

    /**
     * Order matters: preview is rebuilt before refreshTemplateViewA reads it, and
     * updateDataIdDisplay also sets dataId, which saveBinding checks.
     */
    private fun applySingleData(data: DataItemData) {
        dataItem = data
        preview = buildPreviewMap(data)
        updateDataIdDisplay(data)
        refreshTemplateViewA(demoDataA.orEmpty(), preview)
    }

    /**
     * Same steps as applySingleData, applied to the slot stored in currentIndex.
     */
    private fun applyMultiData(data: DataItemData) {
        dataItems[currentIndex] = data
        previews[currentIndex] = buildPreviewMap(data)
        updateItemView(data, currentIndex, itemLayouts)
        refreshTemplateViewM(demoDataM.orEmpty(), previews)
    }

    /**
     * launchWhenResumed holds the work until the fragment is resumed, so a result that arrives
     * while another screen is on top is drawn after returning. A null map renders as an empty one.
     */
    private fun refreshTemplateViewA(demoData: String, goods: HashMap<String, Pair<String, String>>?) {
        lifecycleScope.launchWhenResumed {
            if (!TextUtils.isEmpty(demoData)) {
                templateViewA.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
                updateTemplateViewA(templateViewA, demoData, "", goods ?: hashMapOf())
            } else {
                templateViewA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The multi view shares templateEmptyLayoutA as its empty-template placeholder.
     */
    private fun refreshTemplateViewM(demoData: String, goodsList: ArrayList<HashMap<String, Pair<String, String>>>) {
        lifecycleScope.launchWhenResumed {
            if (!TextUtils.isEmpty(demoData)) {
                templateViewM.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
                updateTemplateViewM(templateViewM, demoData, "", goodsList)
            } else {
                templateViewM.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads navigation arguments, where "mac" is required and the !! throws without it. It then
     * configures both template views, wires clicks and starts loading the current binding.
     */
    override fun initView(view: View) {
        mac = requireArguments().getString("mac")!!
        screenId = requireArguments().getString("screenId")
        isOffLine = requireArguments().getBoolean("isOffLine", false)
        isNfc = requireArguments().getBoolean("isNFC", false)
        if (isOffLine) {
            val firmwareVersion = requireArguments().getString("firmwareVersion")
        }
        templateViewA = view.findViewById(R.id.te_template_a)
        templateViewM = view.findViewById(R.id.te_template_m)
        // Both template views get the same 21dp side margins and hide non-static content.
        val marginPx = DensityUtil.dpToPx(requireContext(), 21f)
        templateViewA.setMarginStart(marginPx)
        templateViewA.setMarginEnd(marginPx)
        templateViewA.setShowNonStatic(false)
        templateViewM.setMarginStart(marginPx)
        templateViewM.setMarginEnd(marginPx)
        templateViewM.setShowNonStatic(false)
        templateEmptyLayoutA = binding.templateEmptyLayoutA
        llChangeDataLayoutA = binding.llChangeDataA
        binding.btnLabel.setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        view.findViewById<LinearLayout>(R.id.ll_change_data_a).setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a).setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        view.findViewById<LinearLayout>(R.id.ll_change_template_m).setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        includeLayout = view.findViewById(R.id.include_show)
        includeLayout.findViewById<RelativeLayout>(R.id.rl_single).setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        includeLayout.findViewById<RelativeLayout>(R.id.rl_multiple).setOnClickListener(ClickListenerWrapper(this@LCDBindOneSideFragment))
        binding.itemDataDetailA.modifyDataBtn.setOnClickListener(ClickListenerWrapper { onSingleModifyClick(it) })
        tagViewModel = obtainViewModel(TagViewModel::class.java)

        // Shows a loading dialog while requestLCDUnbind runs. The callback receives the existing
        // binding list and the field list, and the collect dismisses the dialog again.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            tagViewModel.requestLCDUnbind(mac) { bindInfo, fieldItems ->
                dismissLoadingDialog()
                // fieldItems is stored before the empty-binding return, because
                // updateTemplateViewA/M dereference it whenever a template is later drawn.
                this@LCDBindOneSideFragment.fieldItems = fieldItems
                if (bindInfo.isNullOrEmpty()) return@requestLCDUnbind
                if (bindInfo.isNotEmpty() && bindInfo.size > 0) {
                    bindTagBinds(bindInfo)
                }
            }.collect {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Validates by mode, then sends the binding and shows the server message. Multi mode needs a
     * template id and a non-empty ID in every slot below multiValueCount, and the toast names the
     * first empty slot by its 1-based number. Single mode needs a template id and a non-null
     * dataId.
     */
    private fun saveBinding() {
        if (!isSingleMode) {
            if (demoIdM == null) {
                ToastUtil.show(getString(R.string.template_data_cannot_be_empty))
                return
            }
            for (index in 0 until multiValueCount) {
                if (TextUtils.isEmpty(dataIds[index])) {
                    val message = resources.getString(R.string.data_id_cannot_be_empty_placeholder).format(index + 1)
                    ToastUtil.show(message)
                    return
                }
            }
        } else {
            if (demoIdA == null) {
                ToastUtil.show(getString(R.string.template_data_cannot_be_empty))
                return
            }
            if (dataId == null) {
                ToastUtil.show(getString(R.string.data_id_cannot_be_empty))
                return
            }
        }
        // Copies only the used slots. Example: multiValueCount 2 with dataIds
        // ["a","b","","","",""] gives ["a","b"]. The list is built in both modes but passed only
        // to the multi call.
        val dataIds = ArrayList(List(multiValueCount) { "" })
        for (index in 0 until multiValueCount) {
            dataIds[index] = this@LCDBindOneSideFragment.dataIds[index]
        }
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val response = if (!isSingleMode) {
                tagViewModel.bindLCDMultiData(dataIds, mac, DemoIdMap(demoIdM!!, null))
            } else {
                tagViewModel.tagLCDBindUpdate(dataId, mac, DemoIdMap(demoIdA!!, null))
            }
            dismissLoadingDialog()
            // onSaveSucceeded runs only for msgCode 200, while the response message is shown
            // whatever the code.
            if (response.msgCode == 200) {
                onSaveSucceeded()
            }
            ToastUtil.show(response.msg)
        }
    }

    /**
     * Sets dataId from the item, which can be null. Online mode or an empty ID shows the plain
     * tvIdA text. Otherwise the detail row shows the ID with its modify button, and tvIdA becomes
     * invisible but keeps its space.
     */
    private fun updateDataIdDisplay(data: DataItemData) {
        dataId = TempUtil.getIdValue(data)
        binding.tvIdA.text = if (TextUtils.isEmpty(dataId)) "" else "ID：${dataId}"
        if (!isOffLine && !isNfc || TextUtils.isEmpty(dataId)) {
            binding.tvIdA.visibility = View.VISIBLE
        } else {
            binding.itemDataDetailA.root.visibility = View.VISIBLE
            binding.itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            binding.itemDataDetailA.tvDataLabel1.text = "ID：${dataId}"
            binding.tvIdA.visibility = View.INVISIBLE
        }
    }

    /**
     * Stores the slot's ID in dataIds, with null becoming "", so saveBinding sees it, then updates
     * row pos. Online rows only get new ID text, and offline/NFC rows show the detail part only
     * when the ID is non-empty.
     */
    private fun updateItemView(data: DataItemData, pos: Int, itemLayouts: ArrayList<LinearLayout>) {
        val dataId = TempUtil.getIdValue(data)
        dataIds[pos] = dataId ?: ""
        val layout = itemLayouts[pos]
        val tvDataId = layout.findViewById<TextView>(R.id.tv_id_a)
        val detailLayout = layout.findViewById<LinearLayout>(R.id.item_data_detail_a) // 布局包含的控件id

        val tvDataLabel1 = detailLayout.findViewById<TextView>(R.id.tv_data_label_1)
        val btnModifyDataA = detailLayout.findViewById<TextView>(R.id.modify_data_btn)

        tvDataId.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
        if (isOffLine || isNfc) {
            tvDataLabel1.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
            if (!TextUtils.isEmpty(dataId)) {
                detailLayout.visibility = View.VISIBLE
            } else {
                detailLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Result of the data-list screen under "key_update_data", which must be present. Single mode
     * repeats applySingleData's steps; multi mode writes to editIndex rather than currentIndex.
     */
    fun handleUpdateDataResult(bundle: Bundle) {
        val updateData = bundle.getParcelable<DataItemData>("key_update_data")!!
        if (isSingleMode) {
            dataItem = updateData
            preview = buildPreviewMap(updateData)
            updateDataIdDisplay(updateData)
            refreshTemplateViewA(demoDataA.orEmpty(), preview)
        } else {
            dataItems[editIndex] = updateData
            previews[editIndex] = buildPreviewMap(updateData)
            updateItemView(updateData, editIndex, itemLayouts)
            refreshTemplateViewM(demoDataM.orEmpty(), previews)
        }
    }

    /**
     * The bundle is ignored; it only tells the host to go back.
     */
    fun handleDataListResult(bundle: Bundle) {
        listener.onBack()
    }

    /**
     * Result of the modify screen under "key_modify_data", which must be present; multi mode
     * writes to currentIndex.
     */
    fun handleModifyDataResult(bundle: Bundle) {
        val modifyData = bundle.getParcelable<DataItemData>("key_modify_data")!!
        if (isSingleMode) applySingleData(modifyData) else applyMultiData(modifyData)
    }

    /**
     * videoInformations is replaced in both modes before redrawing, since the template views
     * filter by it. Single mode updates the A fields and keeps the current preview.
     */
    fun handleUpdateTemplateResult(bundle: Bundle) {
        val updateTemplate = bundle.getParcelable<LCDTemplate>("key_update_template")!!
        videoInformations = updateTemplate.videoInformationList
        if (isSingleMode) {
            demoIdA = updateTemplate.demoId
            demoDataA = updateTemplate.demoData
            binding.tvTemplateNameA.text = updateTemplate.demoName.orEmpty()
            refreshTemplateViewA(demoDataA.orEmpty(), preview)
        } else {
            applyDemoTemplate(updateTemplate)
        }
    }

    /**
     * Switches to multi mode and rebuilds the rows from the existing dataItems, so data already
     * chosen stays in its slots. multivaluesCount must be non-null.
     */
    private fun applyDemoTemplate(updateTemplate: LCDTemplate) {
        demoIdM = updateTemplate.demoId
        demoDataM = updateTemplate.demoData
        binding.tvTemplateNameM.text = updateTemplate.demoName
        showMultipleMode()
        multiValueCount = updateTemplate.multivaluesCount!!
        renderMultiContent(updateTemplate.multivaluesCount, dataItems, binding.llMutilContent)
        if (!isVersionSupported) {
            ToastUtil.show(getString(R.string.platform_version_too_low))
            showSingleMode()
            return
        }
    }

    /**
     * Restores an existing binding. The first bind's template decides the mode: templateType 0 is
     * single and 1 is multi, and any other value leaves state untouched. Goods must be non-null in
     * every bind used.
     */
    private fun bindTagBinds(tagBindList: List<LCDTagBind>) {
        val bind = tagBindList[0]
        val lcdTemplate = bind.lcdTemplate
        videoInformations = lcdTemplate.videoInformationList
        if (lcdTemplate.templateType == 0) {
            if (lcdTemplate.previewing != null)
                // The converted previewing map is then replaced by the map built from the goods on
                // the next lines.
                preview = TempUtil.toPairMapFromStrings(lcdTemplate.previewing!!)
            demoIdA = lcdTemplate.demoId
            demoDataA = lcdTemplate.demoData
            binding.tvTemplateNameA.text = lcdTemplate.demoName
            dataItem = GoodsConverter.toDataItem(bind.goods!!)
            preview = buildPreviewMap(dataItem!!)

            // 更新数据id
            updateDataIdDisplay(GoodsConverter.toDataItem(bind.goods!!))
            showSingleMode()
        } else if (lcdTemplate.templateType == 1) {
            tagBinds = tagBindList
            demoIdM = lcdTemplate.demoId
            demoDataM = lcdTemplate.demoData
            binding.tvTemplateNameM.text = lcdTemplate.demoName
            LogUtil.e(this, "goodsM=$dataItems")
            LogUtil.e(this, "previewM=$previews")
            // Bind i fills slot i in order, so more than six binds would exceed the slot arrays.
            val size = tagBinds?.size ?: 0
            for (index in 0 until size) {
                dataItems[index] = GoodsConverter.toDataItem(tagBinds!![index].goods!!)
                previews[index] = buildPreviewMap(dataItems[index]!!)
            }
            LogUtil.e(this, "goodsM=$dataItems")
            LogUtil.e(this, "previewM=$previews")
            // The rows are rendered before showMultipleMode, so the redraw it triggers sees the
            // restored previews.
            multiValueCount = lcdTemplate.multivaluesCount!!
            renderMultiContent(lcdTemplate.multivaluesCount, dataItems, binding.llMutilContent)
            showMultipleMode()
            if (!isVersionSupported) {
                ToastUtil.show(getString(R.string.platform_version_too_low))
                showSingleMode()
                return
            }
        }

    }

    /**
     * Translates the preview map with the context, then passes video information filtered against
     * the field list and that translated map to TemplateUtil.updateView. Callers always pass "" as
     * templateId.
     */
    private fun updateTemplateViewA(templateView: TemplateView, demoData: String, templateId: String, goods: Map<String, Pair<String, String>>) {
        if (TextUtils.isEmpty(demoData)) {
            LogUtil.e(this, "没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            LogUtil.e(this@LCDBindOneSideFragment, "preview=$goods")
            val previewMap = TempUtil.translatePreview(requireContext(), goods)
            LogUtil.e(this@LCDBindOneSideFragment, "preview=$previewMap")
            TemplateUtil.updateView(TempUtil.filterVideoInformationByShowMap(fieldItems!!, previewMap, videoInformations), templateView, demoData, templateId, previewMap, -1, false)
        }
    }

    /**
     * Multi counterpart: translates every slot map and filters video information against the whole
     * list before calling TemplateUtil.updateViewMulti.
     */
    private fun updateTemplateViewM(templateView: TemplateView, demoData: String, templateId: String, goodsList: ArrayList<HashMap<String, Pair<String, String>>>) {
        if (TextUtils.isEmpty(demoData)) {
            LogUtil.e(this, "没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            LogUtil.e(this@LCDBindOneSideFragment, "previews=$goodsList")
            val previewList = TempUtil.translatePreviews(requireContext(), goodsList)
            LogUtil.e(this@LCDBindOneSideFragment, "preview=$previewList")
            TemplateUtil.updateViewMulti(TempUtil.filterVideoInformationByGoodsShowList(fieldItems!!, previewList, videoInformations), templateView, demoData, templateId, previewList, -1, false)
        }
    }

    /**
     * Picking data in single mode needs template A first. Both template pickers need a screenId
     * and pass the current template id with type 0 for single or 1 for multi.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_label -> saveBinding()
            R.id.ll_change_data_a -> {
                if (TextUtils.isEmpty(demoIdA)) {
                    ToastUtil.show(getString(R.string.no_select_template))
                    return
                }
                navigate(R.id.action_LCDBindNewFragment_to_dataListFragment, Bundle().apply {
                    putString("type_operation", "type_update_data")
                })
            }
            R.id.ll_change_template_a -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                navigate(R.id.action_LCDBindNewFragment_to_templateListShowFragment, Bundle().apply {
                    putString("key_next_data", screenId)
                    putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                    putString("key_bind_template", demoIdA)
                    putInt("key_template_type", 0)
                })
            }
            R.id.ll_change_template_m -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                navigate(R.id.action_LCDBindNewFragment_to_templateListShowFragment, Bundle().apply {
                    putString("key_next_data", screenId)
                    putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                    putString("key_bind_template", demoIdM)
                    putInt("key_template_type", 1)
                })
            }
            // Switching to multi mode is refused while isVersionSupported is false; switching back
            // to single is never gated.
            R.id.rl_multiple -> {
                if (!isVersionSupported) {
                    ToastUtil.show(getString(R.string.platform_version_too_low))
                    return
                }
                showMultipleMode()
            }
            R.id.rl_single -> showSingleMode()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        Logger.log("TagBindFragment onDestroy")
    }

    /**
     * Disconnects the last connected tag, if any, and clears the stored mac so a later check finds
     * nothing to disconnect.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!TextUtils.isEmpty(TagApp.getLastConnectedMac())) {
            TagApp.disconnect(TagApp.getLastConnectedMac())
            TagApp.setLastConnectedMac("")
        }
        Logger.log("TagBindFragment onDestroyView")
    }
}
