/*
 * Binds the tag identified by the "mac" argument to a display template and data, in either a
 * single-value layout (template A with one data item) or a multi-value layout (template M with one
 * data item per slot). initView first checks platform support through getTemplateData. It then
 * loads the tag's current binding online or offline, and the load's callback hands the template id
 * and binds to updateSingleOrMultiple, which picks the mode from templateType. Choices made on
 * other screens come back through the public on*Result methods. They read singleMode and the
 * stored slot positions to decide which state to update, then redraw the previews. save validates
 * and binds through TagViewModel; when offline it also fetches a local brush image into TagApp and
 * opens the transfer screen.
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
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTagBindOneSideBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ClickListenerWrapper
import logging.Logger
import util.DensityUtil
import util.LogUtil
import util.ToastUtil

/**
 * The listener is only invoked from onDataSelectionDone; every other result is handled inside this
 * fragment.
 */
class TagBindOneSideFragment(private val listener: TagBindNewFragment.BindCallback) :
    BaseTagFragment(R.layout.fragment_tag_bind_one_side), View.OnClickListener {

    private lateinit var tagViewModel: TagViewModel
    private val bindingDelegate = FragmentBindingDelegate(FragmentTagBindOneSideBinding::class.java)

    private val binding: FragmentTagBindOneSideBinding by bindingDelegate

    private lateinit var emptyLayoutA: LinearLayout
    private lateinit var llChangeDataA: LinearLayout
    private lateinit var templateViewA: TemplateView
    private lateinit var templateViewM: TemplateView
    private lateinit var includeShow: LinearLayout

    /**
     * Read from the required "mac" argument in initView; the !! makes a missing argument throw
     * there.
     */
    private lateinit var mac: String
    /**
     * Only used to disconnect the BLE link when the fragment is destroyed in offline mode.
     */
    private var macAddress: String? = null
    private var screenId: String? = null
    /**
     * Read from the arguments only in offline mode, and later passed to queryLocalBrush.
     */
    private var firmwareVersion: String? = null
    private var gatewayMac: String? = null
    /**
     * ID of the single-mode data item, set by updateDataId; save refuses to bind single mode while
     * it is null.
     */
    private var dataId: String? = null
    private var demoDataA: String? = null
    private var demoDataM: String? = null
    private var templateIdA: String? = null
    private var templateIdM: String? = null
    /**
     * Slot count taken from the current multi template's multivaluesCount, or 0 when absent; it
     * bounds the validation loop in save and the IDs sent when binding.
     */
    private var multiValueCount = 0

    private var isNFC = false
    private var isOffLine = false
    private var isShowGateWay = false
    /**
     * True only when getTemplateData answered with code 200; switching to multi mode is refused or
     * undone while it is false.
     */
    private var platformSupported = false
    /**
     * Decides whether returned data, modify and template results apply to the A state or to the
     * slot-indexed M state.
     */
    private var singleMode = true

    /**
     * Slot index of the row whose modify button was pressed; onDataItemModified writes to this
     * slot when the result returns.
     */
    private var modifyPosition = 0
    /**
     * Slot index of the row whose data was being changed, recorded before navigating and read by
     * onUpdateDataResult.
     */
    private var updatePosition = 0

    /**
     * Preview values for template A, keyed by data field key; each value's first component is
     * always "" when built by buildPreviewMap.
     */
    private var previewMapA: HashMap<String, Pair<String, String>>? = null
    /**
     * Six preallocated preview maps, one per multi-value slot, so slot indexes run from 0 to 5;
     * the list is drawn together by refreshTemplateViewM.
     */
    private var previewMapsM: ArrayList<HashMap<String, Pair<String, String>>> =
        ArrayList(List(6) { hashMapOf() })

    private var queryTagBinds: List<QueryTagBind>? = null

    /**
     * Data item per multi-value slot, null until a bind or a selection fills it.
     */
    private var dataItems: ArrayList<DataItemData?> = ArrayList(List(6) { null })

    private var dataItem: DataItemData? = null
    /**
     * Row views built by buildItemViews, in slot order, so refreshItemView can find a slot's row
     * by index.
     */
    private var itemLayouts: ArrayList<LinearLayout>? = null
    /**
     * ID per slot; an empty string marks a slot with no data, which save reports as an error.
     */
    private var dataIds: ArrayList<String> = arrayListOf("", "", "", "", "", "")
    /**
     * Replaced by each emission of the binding-load flow; it stays null, and is passed on as an
     * empty list, until the first emission.
     */
    private var fieldItems: List<FieldItem>? = null


    /**
     * Reads the arguments, wires click handlers, and starts the loading sequence; the mode is
     * chosen later, when the loaded template comes back.
     */
    override fun initView(view: View) {
        val args = requireArguments()
        mac = args.getString("mac")!!
        macAddress = args.getString("macAddress")
        screenId = args.getString("screenId")
        isOffLine = args.getBoolean("isOffLine", false)
        isNFC = args.getBoolean("isNFC", false)
        isShowGateWay = args.getBoolean("isShowGateWay", false)
        // The template-M selector is shown only when the caller passed isShowGateWay.
        if (isShowGateWay) {
            binding.llChangeTemplateM.visibility = View.VISIBLE
        } else {
            binding.llChangeTemplateM.visibility = View.GONE
        }

        if (isOffLine) {
            firmwareVersion = args.getString("firmwareVersion")
        }

        templateViewA = view.findViewById(R.id.te_template_a)
        templateViewM = view.findViewById(R.id.te_template_m)

        // The same 21dp side margin is applied to both template previews, and neither preview
        // draws non-static content.
        val margin = DensityUtil.dp2px(requireContext(), 21f)
        templateViewA.setMarginStart(margin)
        templateViewA.setMarginEnd(margin)
        templateViewA.setShowNonStatic(false)

        templateViewM.setMarginStart(margin)
        templateViewM.setMarginEnd(margin)
        templateViewM.setShowNonStatic(false)

        emptyLayoutA = binding.templateEmptyLayoutA
        llChangeDataA = binding.llChangeDataA

        binding.btnLabel.setOnClickListener(ClickListenerWrapper(this))

        val llChangeDataA = view.findViewById<LinearLayout>(R.id.ll_change_data_a)
        llChangeDataA.setOnClickListener(ClickListenerWrapper(this))

        val llChangeTemplateA = view.findViewById<LinearLayout>(R.id.ll_change_template_a)
        llChangeTemplateA.setOnClickListener(ClickListenerWrapper(this))

        val llChangeTemplateM = view.findViewById<LinearLayout>(R.id.ll_change_template_m)
        llChangeTemplateM.setOnClickListener(ClickListenerWrapper(this))

        val llChangeGateway = view.findViewById<LinearLayout>(R.id.ll_change_gateway)
        llChangeGateway.setOnClickListener(ClickListenerWrapper(this))

        includeShow = view.findViewById<LinearLayout>(R.id.include_show)

        val radioButtonA = includeShow.findViewById<RelativeLayout>(R.id.rl_single)
        radioButtonA.setOnClickListener(ClickListenerWrapper(this))

        val radioButtonB = includeShow.findViewById<RelativeLayout>(R.id.rl_multiple)
        radioButtonB.setOnClickListener(ClickListenerWrapper(this))

        // The single-mode detail's modify button opens the modify screen for dataItem.
        binding.itemDataDetail.modifyDataBtn.setOnClickListener(ClickListenerWrapper { v -> onSingleDataModifyClick(v) })

        tagViewModel = obtainViewModel(TagViewModel::class.java)

        // Platform support is settled before the binding load starts, so updateSingleOrMultiple,
        // called from the load's callback, already sees the final platformSupported.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // A null screenId is sent as an empty string.
            val result = tagViewModel.getTemplateData(screenId ?: "")
            dismissLoadingDialog()
            platformSupported = result.code == 200
            // Online loads go through handleDataWithTag; offline loads use handleDataWithTagV3App,
            // which needs screenId, and the !! throws when it is missing.
            if (!isOffLine) {
                showLoadingDialog()
                tagViewModel.handleDataWithTag(
                    reload = true,
                    mac = mac
                ) { templateId, binds ->
                    dismissLoadingDialog()
                    // The callback dismisses the loading dialog opened just before the load and
                    // then fetches the template to decide the mode.
                    updateSingleOrMultiple(templateId, binds)
                }
                    .collect { fields -> fieldItems = fields }
            } else {
                showLoadingDialog()
                tagViewModel.handleDataWithTagV3App(
                    reload = true,
                    mac = mac,
                    screenId = screenId!!
                ) { templateId, binds ->
                    dismissLoadingDialog()
                    updateSingleOrMultiple(templateId, binds)
                }
                    .collect { fields -> fieldItems = fields }
            }
        }
    }

    /**
     * The bundle is ignored; it only signals the parent that binding is done.
     */
    fun onDataSelectionDone(bundle: Bundle){
        listener.onBindDone()
    }

    /**
     * Applies an edited data item, either as the single item or to slot modifyPosition; the bundle
     * must carry "key_modify_data" or the !! throws.
     */
    fun onModifyDataResult(data: Bundle){
        data.getParcelable<DataItemData>("key_modify_data")!!.apply {
            if (singleMode) {
                onDataItemLoaded(this)
            } else {
                onDataItemModified(this)
            }
        }
    }

    /**
     * Applies newly chosen data. In single mode it does the same as onDataItemLoaded. In multi
     * mode it fills slot updatePosition, updates that slot's row, and redraws the combined
     * preview, so itemLayouts must already have been built.
     */
    fun onUpdateDataResult(data: Bundle){
        data.getParcelable<DataItemData>("key_update_data")!!.apply {
            if (singleMode) {
                dataItem = this
                previewMapA = buildPreviewMap(this)
                updateDataId(this)
                refreshTemplateViewA(demoDataA ?: "", previewMapA)
            } else {
                dataItems[updatePosition] = this
                previewMapsM[updatePosition] = buildPreviewMap(this)
                refreshItemView(this, updatePosition, itemLayouts!!)
                refreshTemplateViewM(demoDataM ?: "", previewMapsM)
            }
        }
    }

    /**
     * Shows the chosen gateway's MAC, or an empty label when it is null, and keeps it for save and
     * for preselection in the gateway list.
     */
    fun onUpdateGatewayResult(data: Bundle){
        val gateway = data.getParcelable<GatewayItem>("key_update_gateway")!!
        binding.tvGatewayMac.text = gateway.mac ?: ""
        gateway.mac.let { this@TagBindOneSideFragment.gatewayMac = it }
    }

    /**
     * In single mode this swaps template A but keeps previewMapA, so the current data is redrawn
     * on the new template; in multi mode the template is fetched again through updateMultiple.
     */
    fun onUpdateTemplateResult(data: Bundle){
        val td = data.getParcelable<TemplateGetData>("key_update_template")!!
        if (singleMode) {
            templateIdA = td.demoId
            demoDataA = td.demoData
            binding.tvTemplateNameA.text = td.demoName ?: ""
            refreshTemplateViewA(demoDataA ?: "", previewMapA)
        } else {
            updateMultiple(td.demoId)
        }
    }

    /**
     * Fetches the bound template and sets up the matching mode. A templateType of 0 selects single
     * mode and 1 selects multi mode; any other type changes nothing, and a non-200 code only shows
     * the server message.
     */
    private fun updateSingleOrMultiple(templateId: String, binds: List<QueryTagBind>?) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val templateResult = tagViewModel.getTemplate(templateId)
            dismissLoadingDialog()
            if (templateResult.code == 200) {
                if (templateResult.data != null && templateResult.data?.templateType == 0) {
                    templateResult.data?.apply {
                        // The template's own previewing values are the preview when no binds
                        // exist; they are replaced just below when binds are present.
                        templateResult.data?.previewing?.let {
                            previewMapA = TempUtil.toPairMapFromStrings(it)
                        }

                        templateIdA = demoId
                        demoDataA = this.demoData
                        binding.tvTemplateNameA.text = demoName

                    }
                    // Only the first bind's goods is used in single mode; its fields replace the
                    // template's preview values and set dataId.
                    binds?.let {
                        dataItem = it[0].goods
                        previewMapA = buildPreviewMap(dataItem!!)
                        updateDataId(it[0].goods!!)
                    }
                    showSingleMode()
                } else if (templateResult.data != null && templateResult.data?.templateType == 1) {
                    queryTagBinds = binds
                    templateResult.data?.apply {
                        templateIdM = demoId
                        demoDataM = this.demoData
                        binding.tvTemplateNameM.text = demoName
                    }
                    // Bind i fills slot i, with its data item and its preview map.
                    queryTagBinds?.let { list ->
                        for (i in list.indices) {
                            dataItems[i] = list[i].goods!!

                            previewMapsM[i] =buildPreviewMap(
                                dataItems[i]!!
                            )
                        }
                    }
                    multiValueCount = templateResult.data?.multivaluesCount ?: 0
                    buildItemViews(
                        templateResult.data?.multivaluesCount,
                        dataItems,
                        binding.llMutilContent
                    )
                    // The multi layout is shown first; without platform support a toast is shown
                    // and the view falls back to single mode, while the multi state stays filled.
                    showMultipleMode()
                    if (!platformSupported) {
                        val msg = getString(R.string.platform_version_too_low)
                        ToastUtil.show(msg)
                        showSingleMode()
                    }
                }
            } else {
                ToastUtil.show(templateResult.msg)
            }
        }
    }

    /**
     * Loads a newly chosen multi template and rebuilds the slot rows around the existing
     * dataItems, so data already chosen for a slot keeps its position.
     */
    private fun updateMultiple(templateId: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val previewingResult = tagViewModel.getTemplate(templateId)
            dismissLoadingDialog()
            if (previewingResult.code == 200) {
                templateIdM = previewingResult.data?.demoId
                demoDataM = previewingResult.data?.demoData
                binding.tvTemplateNameM.text = previewingResult.data?.demoName
                // showMultipleMode redraws the preview with the new demoDataM before the rows are
                // rebuilt for the new slot count.
                showMultipleMode()
                multiValueCount = previewingResult.data?.multivaluesCount ?: 0
                buildItemViews(
                    previewingResult.data?.multivaluesCount,
                    dataItems,
                    binding.llMutilContent
                )
                if (!platformSupported) {
                    val msg = getString(R.string.platform_version_too_low)
                    ToastUtil.show(msg)
                    showSingleMode()
                }
            } else {
                ToastUtil.show(previewingResult.msg)
            }
        }
    }

    /**
     * Turns a data item's key/value array into preview entries. For example, [(name, Milk),
     * (price, 2.5)] becomes {name: ("", Milk), price: ("", 2.5)}. When a key repeats, the later
     * value wins.
     */
    private fun buildPreviewMap(dataItem: DataItemData): HashMap<String, Pair<String, String>> {
        val dataArray = dataItem.dataArray
        val map = HashMap<String, Pair<String, String>>(dataArray.size)
        for (item in dataArray) {
            map[item.key] = Pair("", item.value)
        }
        return map
    }

    /**
     * Draws a single template preview. Empty template data only logs an error and leaves the view
     * as it was. Otherwise the preview map is translated through TempUtil and drawn with
     * TemplateUtil.drawTemplate.
     */
    private fun updateTemplateViewA(
        templateView: TemplateView,
        demoData: String?,
        templateId: String?,
        paramsMap: Map<String, Pair<String, String>>?
    ) {
        if (TextUtils.isEmpty(demoData)) {
            LogUtil.e(this, "没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val map = TempUtil.translatePreview(requireContext(), paramsMap)
            TemplateUtil.drawTemplate(templateView, demoData, templateId, map, -1, false)
        }
    }

    /**
     * Multi-template counterpart of updateTemplateViewA; it translates all slot maps at once and
     * draws them with drawMultiTemplate.
     */
    private fun updateTemplateViewM(
        templateView: TemplateView,
        demoData: String?,
        templateId: String?,
        list: ArrayList<HashMap<String, Pair<String, String>>>
    ) {
        if (TextUtils.isEmpty(demoData)) {
            LogUtil.e(this, "没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val map = TempUtil.translatePreviews(requireContext(), list)
            TemplateUtil.drawMultiTemplate(templateView, demoData, templateId, map, -1, false)
        }
    }

    /**
     * Rebuilds one row per slot, replacing every earlier row and itemLayouts, and records each
     * filled slot's ID into dataIds so save sees the current state.
     */
    private fun buildItemViews(
        extraCount: Int?,
        dataItems: ArrayList<DataItemData?>?,
        gatewayContainer: LinearLayout
    ) {
        gatewayContainer.removeAllViews()
        itemLayouts = arrayListOf()
        repeat(extraCount!!) { i ->
            val inflater = LayoutInflater.from(requireContext())
            val view = inflater.inflate(
                R.layout.item_tag_bind_datas,
                gatewayContainer,
                false
            ) as LinearLayout
            val tvDataTextA = view.findViewById<TextView>(R.id.tv_data_text_a)
            val tvIdA = view.findViewById<TextView>(R.id.tv_id_a)
            val itemDataDetailA = view.findViewById<LinearLayout>(R.id.item_data_detail_a)
            val llChangeDataA = view.findViewById<LinearLayout>(R.id.ll_change_data)
            val modifyButton = itemDataDetailA.findViewById<TextView>(R.id.modify_data_btn)
            val tvDataLabel1 = itemDataDetailA.findViewById<TextView>(R.id.tv_data_label_1)

            // Row labels are 1-based; slot 0 shows 1.
            tvDataTextA.text = String.format(resources.getString(R.string.data_selection_with_placeholder),i+1)
            llChangeDataA.setOnClickListener(ClickListenerWrapper { v -> onUpdateDataClick(i, v) })
            // Offline or NFC rows show the detail area with a modify button instead of the plain
            // ID text; the modify button is wired only in that case.
            if (isOffLine || isNFC) {
                tvIdA.visibility = View.INVISIBLE
                itemDataDetailA.visibility = View.VISIBLE
                modifyButton.setOnClickListener(ClickListenerWrapper { v -> onModifyItemClick(i, v) })
            } else {
                tvIdA.visibility = View.VISIBLE
                itemDataDetailA.visibility = View.GONE
            }
            // Only slots inside the dataItems list get their ID filled in; a null item yields ""
            // through the elvis fallback.
            if (dataItems != null && dataItems.size > 0 && i < dataItems.size) {
                val dataItem = dataItems[i]
                val id = TempUtil.getIdValue(dataItem) ?: ""
                dataIds[i] = id
                if (isOffLine || isNFC) {
                    // The detail area stays visible only when the item has an ID key.
                    if (TempUtil.hasIdKey(dataItem)) {
                        itemDataDetailA.visibility = View.VISIBLE
                    } else{
                        itemDataDetailA.visibility = View.GONE
                    }
                    tvDataLabel1.text = if (!TextUtils.isEmpty(id)) "ID：$id" else ""
                } else {
                    tvIdA.visibility = View.VISIBLE
                    itemDataDetailA.visibility = View.GONE
                    tvIdA.text = if (!TextUtils.isEmpty(id)) "ID：$id" else ""
                }
            }
            // Added in slot order, which refreshItemView relies on.
            itemLayouts!!.add(view)
            gatewayContainer.addView(view)
        }
    }

    /**
     * Needs a multi template first; the stored position tells onUpdateDataResult which slot the
     * chosen data belongs to.
     */
    private fun onUpdateDataClick(position: Int, view: View) {
        if (TextUtils.isEmpty(templateIdM)) {
            val msg = getString(R.string.no_select_template)
            ToastUtil.show(msg)
            return
        }
        this.updatePosition = position
        val bundle = Bundle()
        bundle.putString("type_operation", "type_update_data")
        navigate(R.id.action_tagBindNewFragment_to_dataListFragment, bundle)
    }

    /**
     * Opens the modify screen for one slot's data item together with the current field list,
     * remembering the slot for onModifyDataResult.
     */
    private fun onModifyItemClick(position: Int, v: View) {
        modifyPosition = position
        val args = Bundle()
        args.putParcelable("dataItemData", dataItems!![position])
        // Before fieldItems is collected from the loading flow, an empty field list is passed.
        args.putParcelableArrayList("list", ArrayList(fieldItems.orEmpty()))
        navigate(R.id.action_tagBindNewFragment_to_singleDataModifyFragment, args)
    }

    /**
     * Offline follow-up to a successful bind. It resets the TagApp image fields, queries the local
     * brush image, stores the first entry's base image, and sets isRle from its compression. It
     * then opens the transfer screen; a non-200 answer only shows the message.
     */
    private suspend fun brush() {
        val app = TagApp
        app.base = null
        app.baseCompress = null
        app.isLocalBrush = false
        app.isRle = true
        app.isCompressFlag = true
        showLoadingDialog()
        val result = tagViewModel.queryLocalBrush(mac, app.tagType, screenId, firmwareVersion)
        dismissLoadingDialog()
        if (result.code != 200) {
            ToastUtil.show(result.msg)
            return
        }
        val data = result.data?.data
        val item = data!![0]
        val app2 = TagApp
        app2.base = item.raw.base
        app2.baseCompress = null
        app2.isLocalBrush = false
        // The isRle set to true above is overwritten here from the entry's base_compress.
        applyBrushCompression(item)
        dismissLoadingDialog()
        navigate(R.id.action_tagBindNewFragment_to_transferDataFragment)
    }

    /**
     * Marks the single option, shows the single-mode controls and preview A, hides the multi rows,
     * and redraws preview A.
     */
    private fun showSingleMode() {
        val imgView: ImageView = includeShow.findViewById(R.id.img_single)
        imgView.setBackground(resources.getDrawable(R.drawable.vector_drawable_cb_s))
        val imgMultiple: ImageView = includeShow.findViewById(R.id.img_multiple)
        imgMultiple.setBackground(resources.getDrawable(R.drawable.vector_drawable_cb_n))
        singleMode = true
        llChangeDataA!!.visibility = View.VISIBLE
        binding.llChangeGateway.visibility = View.VISIBLE
        binding.llChangeTemplateA.visibility = View.VISIBLE
        templateViewA!!.visibility = View.VISIBLE
        templateViewM!!.visibility = View.GONE

        // Offline or NFC shows the ID inside the detail area, but only once dataId is non-empty;
        // online shows the plain ID text.
        if (isOffLine || isNFC) {
            binding.tvIdA.visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(dataId)) {
                binding.itemDataDetail.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetail.root.visibility = View.GONE
            }
        } else {
            binding.tvIdA.visibility = View.VISIBLE
            binding.itemDataDetail.root.visibility = View.GONE
        }

        binding.llMutilContent.visibility = View.GONE
        refreshTemplateViewA(demoDataA ?: "", previewMapA)
    }

    /**
     * Marks the multi option, hides every single-mode control including the gateway picker, and
     * redraws the combined multi preview.
     */
    private fun showMultipleMode() {
        includeShow.findViewById<ImageView>(R.id.img_single)
            .setBackground(resources.getDrawable(R.drawable.vector_drawable_cb_n))
        includeShow.findViewById<ImageView>(R.id.img_multiple)
            .setBackground(resources.getDrawable(R.drawable.vector_drawable_cb_s))
        singleMode = false
        llChangeDataA.visibility = View.GONE
        binding.itemDataDetail.root.visibility = View.GONE
        binding.llMutilContent.visibility = View.VISIBLE
        binding.llChangeGateway.visibility = View.GONE
        binding.llChangeTemplateA.visibility = View.GONE
        templateViewA.visibility = View.GONE
        templateViewM!!.visibility = View.VISIBLE
        refreshTemplateViewM(demoDataM ?: "", previewMapsM)
    }

    /**
     * Routes clicks from the save button, the data, gateway and template selectors, and the
     * single/multi option rows.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_label -> save()
            // Data can be chosen only after template A is set; the result returns through
            // onUpdateDataResult.
            R.id.ll_change_data_a -> {
                if (TextUtils.isEmpty(templateIdA)) {
                    val msg = getString(R.string.no_select_template)
                    ToastUtil.show(msg)
                    return
                }

                val bundle = Bundle()
                bundle.putString("type_operation", "type_update_data")
                navigate(R.id.action_tagBindNewFragment_to_dataListFragment, bundle)
            }

            // The current gateway MAC is passed so the list can preselect it.
            R.id.ll_change_gateway -> {
                val args = Bundle()
                args.putString("SELECT_GATEWAY", gatewayMac)
                navigate(R.id.action_tagBindNewFragment_to_belongGatewayListFragment, args)
            }

            // Opens the template list filtered to type 0 for the current screen.
            R.id.ll_change_template_a -> {
                if (TextUtils.isEmpty(screenId)) {
                    val msg = getString(R.string.no_screen_info)
                    ToastUtil.show(msg)
                    return
                }

                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                bundle.putString("key_bind_template", templateIdA)
                bundle.putInt("key_template_type", 0)
                navigate(R.id.action_tagBindNewFragment_to_templateListShowFragment, bundle)
            }

            // Same list as template A, but with type 1 and the current multi template.
            R.id.ll_change_template_m -> {
                if (TextUtils.isEmpty(screenId)) {
                    val msg = getString(R.string.no_screen_info)
                    ToastUtil.show(msg)
                    return
                }

                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                bundle.putString("key_bind_template", templateIdM)
                bundle.putInt("key_template_type", 1)

                navigate(R.id.action_tagBindNewFragment_to_templateListShowFragment, bundle)
            }

            // Switching to multi mode is refused without platform support; switching to single
            // mode is always allowed.
            R.id.rl_multiple -> {
                if (!platformSupported) {
                    val msg = getString(R.string.platform_version_too_low)
                    ToastUtil.show(msg)
                    return
                }
                showMultipleMode()
            }

            R.id.rl_single -> showSingleMode()
        }
    }

    /**
     * Passes dataItem, which is null until data is loaded or chosen, together with the collected
     * field list.
     */
    private fun openSingleDataModify() {
        val args = Bundle()
        args.putParcelable("dataItemData", dataItem)
        args.putParcelableArrayList("list", ArrayList(fieldItems.orEmpty()))
        navigate(R.id.action_tagBindNewFragment_to_singleDataModifyFragment,args)
    }

    private fun onSingleDataModifyClick(v: View) {
        openSingleDataModify()
    }

    /**
     * Makes the item the single-mode data, rebuilds previewMapA from it, updates the ID display,
     * and redraws preview A with the current template.
     */
    private fun onDataItemLoaded(dataItem: DataItemData) {
        this.dataItem = dataItem
        previewMapA = buildPreviewMap(dataItem)
        updateDataId(dataItem)
        refreshTemplateViewA(demoDataA ?: "", previewMapA)
    }

    /**
     * Writes the edited item into slot modifyPosition, updates that slot's row, and redraws the
     * combined preview; itemLayouts must already exist.
     */
    private fun onDataItemModified(dataItem: DataItemData) {
        dataItems[modifyPosition] = dataItem
        previewMapsM[modifyPosition] = buildPreviewMap(dataItem)
        refreshItemView(dataItem, modifyPosition, itemLayouts!!)
        refreshTemplateViewM(demoDataM ?: "", previewMapsM)
    }

    /**
     * Updates one slot's stored ID and its row's ID labels. A missing ID is stored as "", so save
     * later reports that slot.
     */
    private fun refreshItemView(
        dataItem: DataItemData,
        position: Int,
        itemViews: ArrayList<LinearLayout>?
    ) {
        val id = TempUtil.getIdValue(dataItem)
        dataIds[position] = id ?: ""
        val itemLayout = itemViews!![position]
        val tvId = itemLayout.findViewById<TextView>(R.id.tv_id_a)
        val detail = itemLayout.findViewById<LinearLayout>(R.id.item_data_detail_a)
        val tvMac = detail.findViewById<TextView>(R.id.tv_data_label_1)
        val btn = detail.findViewById<TextView>(R.id.modify_data_btn)
        tvId.text = "ID：$id"
        // Only offline or NFC rows show the detail area, and only when the ID is non-empty.
        if (isOffLine || isNFC) {
            tvMac.text = "ID：$id"
            if (!TextUtils.isEmpty(id)) {
                detail.visibility = View.VISIBLE
            } else {
                detail.visibility = View.GONE
            }
        }
    }

    /**
     * Drawing waits until the fragment is resumed, so results delivered while another screen is on
     * top are drawn after returning.
     */
    private fun refreshTemplateViewA(demoData: String, map: HashMap<String, Pair<String, String>>?) {
        lifecycleScope.launchWhenResumed {
            // The empty placeholder is shown while no single-value template is chosen
            if (TextUtils.isEmpty(demoData)) {
                emptyLayoutA.visibility = View.VISIBLE
            } else {
                emptyLayoutA.visibility = View.GONE
            }
            updateTemplateViewA(templateViewA, demoData, templateIdA, map)
        }
    }

    /**
     * Also deferred until resumed; it has no empty placeholder to toggle.
     */
    private fun refreshTemplateViewM(demoData: String, map: ArrayList<HashMap<String, Pair<String, String>>>) {
        lifecycleScope.launchWhenResumed {
            updateTemplateViewM(templateViewM, demoData, templateIdM, map)
        }
    }

    /**
     * Validates the chosen mode and then binds. Multi mode needs a template and a non-empty ID in
     * every slot below multiValueCount; single mode needs template A and dataId. Offline binds go
     * through bindMultiDataNoBrush or updateTag and then brush. Online binds send the gateway MAC
     * and go back on code 200.
     */
    private fun save() {
        if (!singleMode) {
            if (templateIdM == null) {
                val msg = getString(R.string.template_data_cannot_be_empty)
                ToastUtil.show(msg)
                return
            }
            var survivalCount = 0
            var invalid = 0
            // Stops at the first empty slot. For example, with a count of 3 and IDs ["a", "",
            // "c"], the toast names slot 2 and survivalCount ends at 1, so save returns.
            while (invalid < multiValueCount) {
                if (TextUtils.isEmpty(dataIds!![invalid])) {
                    val s = String.format(
                        resources.getString(R.string.data_id_cannot_be_empty_placeholder),
                        invalid+1
                    )
                    ToastUtil.show(s)
                    break
                }
                survivalCount++
                invalid++
            }
            if (survivalCount != multiValueCount) return
        } else {
            if (templateIdA == null) {
                val msg = getString(R.string.template_data_cannot_be_empty)
                ToastUtil.show(msg)
                return
            }
            if (dataId == null) {
                val msg = getString(R.string.data_id_cannot_be_empty)
                ToastUtil.show(msg)
                return
            }
        }
        // The first multiValueCount IDs are taken; they are sent only by the multi-mode bind
        // calls.
        val surviveDataId = ArrayList(dataIds.take(multiValueCount))
        if (isOffLine) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (!singleMode) {
                    showLoadingDialog()
                    val msgBean = tagViewModel.bindMultiDataNoBrush(
                        screenId!!,
                        surviveDataId,
                        mac,
                        DemoIdMap(templateIdM!!, null)
                    )
                    dismissLoadingDialog()
                    if (msgBean.msgCode != 200) {
                        ToastUtil.show(msgBean.msg)
                        return@launch
                    }
                } else {
                    showLoadingDialog()
                    val updateTag = tagViewModel.updateTag(
                        mac,
                        TagApp.tagType,
                        dataId!!,
                        false,
                        templateIdA,
                        ""
                    )
                    dismissLoadingDialog()
                    // A null updateTag answer is reported as a data error, and brushing is
                    // skipped.
                    if (updateTag == null) {
                        val msg = getString(R.string.error_data)
                        ToastUtil.show(msg)
                        return@launch
                    }
                    if (updateTag.code != 200) {
                        ToastUtil.show(updateTag.msg)
                        return@launch
                    }
                }
                // brush runs only after a successful offline bind; every failure above returns
                // from the coroutine before reaching it.
                brush()
            }
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                val msgBean = if (singleMode) {
                    tagViewModel.tagBindUpdate(
                        dataId,
                        mac,
                        DemoIdMap(templateIdA!!, null),
                        gatewayMac
                    )
                } else {
                    tagViewModel.bindMultiData(
                        surviveDataId,
                        mac,
                        DemoIdMap(templateIdM!!, null),
                        gatewayMac
                    )
                }
                dismissLoadingDialog()
                // The server message is shown whether or not the bind succeeded.
                if (msgBean.msgCode == 200) {
                    goBack()
                }
                ToastUtil.show(msgBean.msg)
            }
        }
    }

    /**
     * isRle ends up true only when the entry's base_compress is exactly "rle".
     */
    private fun applyBrushCompression(dataBean: BrushImageData) {
        val compression = dataBean.raw.base_compress
        if (!TextUtils.isEmpty(compression) && compression == "rle") {
            TagApp.isRle = true
        } else {
            TagApp.isRle = false
        }
    }

    /**
     * Stores the item's ID and shows it. With offline or NFC and a non-empty ID, the detail area
     * with its modify button takes over and the plain ID text stays invisible but keeps its space.
     */
    private fun updateDataId(dataItem: DataItemData) {
        dataId = TempUtil.getIdValue(dataItem)
        binding.tvIdA.text = "ID：$dataId"
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataId)) {
                binding.itemDataDetail.root.visibility = View.VISIBLE
                binding.itemDataDetail.modifyDataBtn.visibility = View.VISIBLE
                binding.itemDataDetail.tvDataLabel1.text = "ID：$dataId"
                binding.tvIdA.visibility = View.INVISIBLE
            } else {
                binding.tvIdA.visibility = View.VISIBLE
            }
        } else {
            binding.tvIdA.visibility = View.VISIBLE
        }
    }


    /**
     * Drops the BLE connection to macAddress, and only in offline mode.
     */
    private fun disconnectBle() {
        if (isOffLine) {
            macAddress?.let {
                Logger.d("onDestroy macAddress=$it")
                MTValtaTiaManager.getInstance().disConnect(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("TagBindFragment onDestroy")
        if (isOffLine) disconnectBle()
    }

    /**
     * When a cached UUID exists, it becomes TagApp's current UUID and the cache is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val app = TagApp
        if (!TextUtils.isEmpty(app.cachedUuid)) {
            app.currentUuid = app.cachedUuid
            app.cachedUuid = ""
        }
        Logger.d("TagBindFragment onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.d("TagBindFragment onDetach")
    }
}
