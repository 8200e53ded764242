/*
 * Lets the user attach a data record and a template to each of a tag's two screens, A and B, and
 * then submit that binding either online or offline. initView reads the arguments and requests the
 * template list; a successful request (code 200) switches on multi-data mode. It then loads the
 * tag's current bind info and its preview data. Picker screens return through
 * onActivityResultReceived by request code, and their handlers write the shared per-side state:
 * goodsA/B, dataIdA/B, templateIdA/B, demoDataA/B, previewA/B and screenInfoA/B. submitBind reads
 * that state to validate each side and build the BrushDataTemplate list, then sends it through the
 * standard or the offline path; the offline path ends in brush, which stores image data in
 * ConstantData and opens the transfer screen.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagBindTwoSideBinding
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemDataDetail2Binding
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every clickable view set up in initView is wrapped in ClickProxy(this), so all clicks arrive in
 * onClick, and picker results arrive in onActivityResultReceived.
 */
class TagBindTwoSideFragmentMy : TagBindAutoConnectFragment(R.layout.tag_fragment_tag_bind_two_side),
    View.OnClickListener, ActivityResultReceiver {

    /**
     * Set only by newInstance. notifyBindResult calls it when request 1003 returns; if it is null,
     * that call is skipped.
     */
    private var listener: TagBindNewFragmentMy.onClickListener? = null

    private val binding by FragmentBindingDelegate(TagFragmentTagBindTwoSideBinding::class.java)
    /**
     * The record currently shown on each side; openModifyDataA/B pass it to the edit screen, and
     * handleModifyDataResult replaces it.
     */
    private var goodsA: DataItemData? = null
    private var goodsB: DataItemData? = null
    private lateinit var tvFront: TextView
    private lateinit var tvBack: TextView
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var templateEmptyLayoutA: LinearLayout
    private lateinit var templateEmptyLayoutB: LinearLayout

    /** 选中的网关 MAC */
    private var selectedGatewayMac: String? = null
    /**
     * Template demo data per side. When it is empty, renderTemplate logs and returns, and
     * updateTemplateVisibility shows the empty layout instead of the template view.
     */
    private var demoDataA: String? = null
    private var demoDataB: String? = null
    /**
     * Per-side preview maps of key to Pair("", value). They are cached so that a template picked
     * after the data, or data picked after the template, still renders with the other half.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private var previewB: HashMap<String, Pair<String, String>>? = null
    private var selectedDataA: DataItemData? = null
    private var selectedDataB: DataItemData? = null
    /**
     * The value of the "id" key from the side's dataArray. submitBind accepts a side only when
     * this and the matching templateId are both set or both empty.
     */
    private var dataIdA: String? = null
    private var dataIdB: String? = null
    /**
     * Both use 0 for A and 1 for B: editSide is set before opening the edit screen, updateSide
     * before opening the data list, and both are read only in multi-data mode.
     */
    private var editSide: Int = 0
    private var updateSide: Int = 0
    private var queryTagBinds: List<QueryTagBind>? = null
    /**
     * True only when requestTemplateList returned code 200; initView copies it into multipleMode.
     */
    private var templateListLoaded: Boolean = false
    /**
     * Taken from the arguments. Template pickers and submitBind refuse to continue without it, and
     * the offline calls dereference it with !!.
     */
    private var screenId: String? = null
    /**
     * Read only when offline; brush passes an empty string when it is absent.
     */
    private var firmwareVersion: String? = null
    private var isNfc: Boolean = false
    /**
     * Copied from screenInfoA/B.templateId by updateTemplateLabelA/B, so they only change after
     * one of those runs.
     */
    private var templateIdA: String? = null
    private var templateIdB: String? = null
    /**
     * Passed to the edit screen as "list"; null is sent as an empty list.
     */
    var fieldDataList: List<FieldItem>? = null
    /**
     * Pairs of demoId and template name used for the A/B labels. fillScreenInfo(TemplateGetData)
     * appends on every template pick, and the label loops do not stop at the first match, so the
     * latest entry for a repeated demoId decides the label text.
     */
    var templateNameArray: ArrayList<DataItemType>? = null
    var hasGoodsViewA = false
    var hasGoodsViewB = false
    /**
     * Filled either from a QueryTagBind or from a picked TemplateGetData; templateId here is the
     * source that templateIdA/B are copied from.
     */
    private val screenInfoA = BindScreenInfo()
    private val screenInfoB = BindScreenInfo()

    /** 多数据模式开关 */
    private var multipleMode = false

    /**
     * 离线或 NFC 模式下切换 A 面详情显隐。
     */
    private fun setDetailAVisible(visible: Boolean) {
        // Only acts in offline or NFC mode; online mode keeps the detail item hidden (see
        // initView) and shows the ID through tvIdA instead.
        if (isOffLine || isNfc) {
            binding.itemDataDetailA.root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setDetailBVisible(visible: Boolean) {
        if (isOffLine || isNfc) {
            binding.itemDataDetailB.root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 标准绑定分发：根据 [multipleMode] 委托到单数据/多数据分支。
     */
    private fun standardBind(templateIds: ArrayList<BrushDataTemplate>) {
        // Multi-data mode sends the whole per-side list, while single mode ignores it and binds
        // dataIdA with both template ids.
        if (multipleMode) {
            standardBindMultiple(templateIds)
        } else {
            standardBindSingle()
        }
    }

    /**
     * 单数据标准绑定。
     */
    private fun standardBindSingle() {
        // Runs on the main dispatcher with the loading dialog around the suspend call. It leaves
        // the screen only on msgCode 200, but the server message is toasted in every case.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val result = tagViewModel.tagBindUpdate(
                dataIdA,
                mac,
                DemoIdMap(templateIdA!!, templateIdB),
                selectedGatewayMac
            )
            dismissLoadingDialog()
            if (result.msgCode == 200) navigateUp()
            ToastUtil.showToast(result.msg)
        }
    }

    /**
     * 多数据标准绑定。
     */
    private fun standardBindMultiple(templateIds: ArrayList<BrushDataTemplate>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // The gateway MAC is whatever the gateway picker last returned, or null when none was
            // picked.
            val result = tagViewModel.multiScreenBinding(mac, templateIds, selectedGatewayMac)
            dismissLoadingDialog()
            if (result.msgCode == 200) navigateUp()
            ToastUtil.showToast(result.msg)
        }
    }

    /** 由模板预览数据构建 preview map。 */
    private fun buildPreviewMap(templateDataPreviewBean: DoorTagInfoItem.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        // Merges the bean's goods JSON into its preview through addPreviewData, then wraps each
        // value with an empty first element; for example, preview {"name":"x"} becomes
        // {"name":("","x")}, the same shape toPreviewMap produces.
        templateDataPreviewBean.addPreviewData(TemplateUtil.jsonToMap(templateDataPreviewBean.goods))
        val map: Map<String, String> = templateDataPreviewBean.preview
        val map2 = HashMap<String, Pair<String, String>>(map.size)
        for ((key, value) in map) {
            map2[key] = Pair("", value)
        }
        return map2
    }
    // ========== A/B 面核心方法 ==========

    /**
     * A 面绑定数据：从 dataArray 提取 id 并填充标签。
     */
    private fun bindDataA(data: DataItemData) {
        // The loop does not break, so a repeated "id" key leaves the last value; when there is no
        // "id" key, dataIdA keeps its previous value.
        for (kv in data.dataArray) {
            if ("id" == kv.key) dataIdA = kv.value
        }
        // Both the detail label and tvIdA get the same text, so whichever one the current mode
        // shows is up to date; an empty id clears them instead of showing a bare "ID：".
        binding.itemDataDetailA.tvDataLabel1.text = if (TextUtils.isEmpty(dataIdA)) "" else "ID：$dataIdA"
        binding.tvIdA.text = if (TextUtils.isEmpty(dataIdA)) "" else "ID：$dataIdA"
    }

    /**
     * B 面绑定数据：从 dataArray 提取 id 并填充标签。
     */
    private fun bindDataB(data: DataItemData) {
        for (kv in data.dataArray) {
            if ("id" == kv.key) dataIdB = kv.value
        }
        binding.itemDataDetailB.tvDataLabel1.text = if (TextUtils.isEmpty(dataIdB)) "" else "ID：$dataIdB"
        binding.tvIdB.text = if (TextUtils.isEmpty(dataIdB)) "" else "ID：$dataIdB"
    }

    /**
     * A 面加载模板：构建 preview map，无 demoDataA 时仅缓存不渲染。
     */
    private fun loadTemplateA(data: DataItemData) {
        // previewA is replaced even when no template is loaded yet, so a later selectTemplate
        // renders it; for example, data [id=7] gives {"id":("","7")}, rendered with an empty
        // template id.
        previewA = toPreviewMap(data)
        if (!TextUtils.isEmpty(demoDataA)) {
            val teA = teTemplateA
            renderTemplate(teA, demoDataA ?: "", "", previewA ?: HashMap())
        }
    }

    /**
     * B 面加载模板：构建 preview map，无 demoDataB 时仅缓存不渲染。
     */
    private fun loadTemplateB(data: DataItemData) {
        previewB = toPreviewMap(data)
        if (!TextUtils.isEmpty(demoDataB)) {
            val teB = teTemplateB
            renderTemplate(teB, demoDataB ?: "", "", previewB ?: HashMap())
        }
    }

    /**
     * A 面填充屏信息，从 QueryTagBind 拷贝 screenInfo/screenSize/goodsLabel。
     */
    private fun fillScreenInfoA(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        fillScreenInfo(screenInfo, queryTagBind)
    }

    /**
     * B 面填充屏信息。
     */
    private fun fillScreenInfoB(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        fillScreenInfo(screenInfo, queryTagBind)
    }

    /**
     * Missing screenInfo or screenSize yields null fields, whereas goodsLabel is dereferenced
     * directly. Unlike the TemplateGetData overload, this one sets screenId and does not touch
     * templateNameArray.
     */
    private fun fillScreenInfo(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        screenInfo.screenId = queryTagBind.screenInfo?.screeninfo
        screenInfo.color = queryTagBind.screenInfo?.colour
        screenInfo.inch = queryTagBind.screenInfo?.screenSize?.inch
        screenInfo.width = queryTagBind.screenInfo?.screenSize?.width
        screenInfo.height = queryTagBind.screenInfo?.screenSize?.height
        // This is the value updateTemplateLabelA/B later copy into templateIdA/B.
        screenInfo.templateId = queryTagBind.goodsLabel.demoId
    }

    /**
     * 选择模板：按 key 渲染 A 面或 B 面。
     */
    private fun selectTemplate(dataKey: String?, templateGetData: TemplateGetData) {
        // Only KEY_BIND_TEMPLATE_B selects side B; any other key, including null, goes to side A.
        if (KEY_BIND_TEMPLATE_B == dataKey) {
            demoDataB = templateGetData.demoData
            // demoDataB is stored immediately, so the caller's updateTemplateVisibility sees it,
            // but drawing waits until the lifecycle is at least RESUMED.
            lifecycleScope.launchWhenResumed {
                renderTemplate(teTemplateB, demoDataB ?: "", templateGetData.demoId, previewB ?: HashMap())
            }
        } else {
            demoDataA = templateGetData.demoData
            lifecycleScope.launchWhenResumed {
                renderTemplate(teTemplateA, demoDataA ?: "", templateGetData.demoId, previewA ?: HashMap())
            }
        }
    }

    /**
     * 绑定查询到的标签数据，填充 A/B 面。
     */
    fun updateSide(s: String, queryTagBind: QueryTagBind) {
        // Any value other than "A" or "B" is ignored. A null goods hides the detail and leaves
        // dataIdA/B unchanged, but the screen info is still copied.
        if (s == "A") {
            goodsA = queryTagBind.goods
            setDetailAVisible(queryTagBind.goods != null)
            queryTagBind.goods?.let { bindDataA(it) }
            fillScreenInfoA(screenInfoA, queryTagBind)
        } else if (s == "B") {
            goodsB = queryTagBind.goods
            setDetailBVisible(queryTagBind.goods != null)
            queryTagBind.goods?.let { bindDataB(it) }
            fillScreenInfoB(screenInfoB, queryTagBind)
        }
    }

    // ========== 标签名称更新 ==========

    /**
     * 更新 A/B 面模板标签名。
     */
    fun updateTemplate() {
        // When there are no names, this returns before templateIdA/B are refreshed from
        // screenInfoA/B.
        if (templateNameArray.isNullOrEmpty()) return
        updateTemplateLabelA()
        updateTemplateLabelB()
    }

    /**
     * 更新 A 面模板名称标签。
     */
    private fun updateTemplateLabelA() {
        // templateIdA is updated even when no name matches; in that case the label keeps its
        // previous text.
        templateIdA = screenInfoA.templateId
        // templateNameArray is non-null here: updateTemplateLabels checks it first, and applyTemplateA
        // calls fillScreenInfo, which creates it.
        for (item in templateNameArray!!) {
            if (null != templateIdA && item.key == templateIdA) {
                binding.tvTemplateNameA.text = item.value ?: ""
            }
        }
    }

    /**
     * 更新 B 面模板名称标签。
     */
    private fun updateTemplateLabelB() {
        templateIdB = screenInfoB.templateId
        // Uses orEmpty, so a null list simply leaves the B label unchanged.
        for (item in templateNameArray.orEmpty()) {
            if (null != templateIdB && item.key == templateIdB) {
                binding.tvTemplateNameB.text = item.value ?: ""
            }
        }
    }

    // ========== 列表/模板选择结果回调 ==========

    /**
     * 从数据列表选择数据的结果回调。
     */
    fun setFragmentResultKeyBind(bundle: Bundle) {
        // Handles request 1000. In multi-data mode the picked record goes only to the side
        // recorded in updateSide; a missing "key_update_data" makes the !! throw.
        if (multipleMode) {
            val dataItemData = bundle.getParcelable<DataItemData>("key_update_data")!!
            if (updateSide == 0) {
                goodsA = dataItemData
                // Visibility and labels are deferred until resumed, and selectDataA also defers
                // its template load the same way.
                lifecycleScope.launchWhenResumed { setDetailAVisible(true); bindDataA(dataItemData) }
                selectDataA(dataItemData)
            } else if (updateSide == 1) {
                goodsB = dataItemData
                lifecycleScope.launchWhenResumed { setDetailBVisible(true); bindDataB(dataItemData) }
                selectDataB(dataItemData)
            }
        } else {
            // Single mode puts the same record on both sides, so dataIdA and dataIdB end up equal.
            val dataItemData = bundle.getParcelable<DataItemData>("key_update_data")!!
            goodsA = dataItemData
            lifecycleScope.launchWhenResumed { setDetailAVisible(true); bindDataA(dataItemData) }
            selectDataA(dataItemData)
            goodsB = dataItemData
            lifecycleScope.launchWhenResumed { setDetailBVisible(true); bindDataB(dataItemData) }
            selectDataB(dataItemData)
        }
    }

    /**
     * 绑定结果通知回调。
     */
    fun notifyBindResult(bundle: Bundle) {
        // The result bundle is not read; only the listener is notified.
        listener?.onclick()
    }

    /**
     * 编辑数据结果回调：多数据模式只更新 editSide 所指的一面，否则同时更新 A/B 面。
     */
    fun handleModifyDataResult(bundle: Bundle) {
        // In multi-data mode the edited data replaces only the side named by editSide; otherwise both.
        val modifyDataA = bundle.getParcelable<DataItemData>("key_modify_data")!!
        // Outside multi-data mode both conditions hold, so the edited record is written to A and
        // to B.
        if (!multipleMode || editSide == 0) {
            goodsA = modifyDataA
            bindDataA(modifyDataA)
            selectDataA(goodsA!!)
        }
        if (!multipleMode || editSide == 1) {
            goodsB = modifyDataA
            bindDataB(modifyDataA)
            selectDataB(goodsB!!)
        }
    }

    /**
     * 从网关列表选择网关的结果回调。
     */
    fun handleGatewayResult(bundle: Bundle) {
        // A null MAC clears the label and resets selectedGatewayMac to null.
        val gatewayItem = bundle.getParcelable<GatewayItem>("key_update_gateway")!!
        binding.tvGatewayMac.text = gatewayItem.mac ?: ""
        selectedGatewayMac = gatewayItem.mac
    }

    /**
     * 从模板列表选择模板的结果回调，根据 key 区分 A/B 面。
     */
    fun handleTemplateResult(bundle: Bundle) {
        // The result carries only a template id, and the full TemplateGetData comes from
        // TemplateDataManager's cache. A missing id or a cache miss shows a toast and leaves all
        // state untouched.
        val templateGetData = bundle.getString("key_update_template_id")?.let { TemplateDataManager.getCachedTemplateData(it) }
        if (templateGetData == null) {
            ToastUtil.showToast(getString(StringResources.empty_data))
            return
        }
        // A missing side flag defaults to A. The B branch repeats applyTemplateA's steps for side
        // 1.
        if (KEY_BIND_TEMPLATE_B == bundle.getString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")) {
            lifecycleScope.launchWhenResumed {
                highlightTab(1)
                // The order matters: templateId and the name must be stored before
                // updateTemplateLabelB copies them, and selectTemplate must set demoDataB before
                // updateTemplateVisibility(1) reads it.
                fillScreenInfoOf(screenInfoB, templateGetData)
                updateTemplateLabelB()
                selectTemplate("KEY_BIND_TEMPLATE_B", templateGetData)
                updateTemplateVisibility(1)
            }
        } else {
            lifecycleScope.launchWhenResumed {
                applyTemplateA(templateGetData)
            }
        }
    }

    /**
     * 由 TemplateGetData 填充 BindScreenInfo，并记录模板名称。
     */
    private fun fillScreenInfoOf(screenInfo: BindScreenInfo, templateGetData: TemplateGetData) {
        fillScreenInfo(screenInfo, templateGetData)
    }

    private fun fillScreenInfo(screenInfo: BindScreenInfo, templateGetData: TemplateGetData) {
        // The list is created on first use with capacity 2, then appended on every call, with no
        // duplicate check.
        if (templateNameArray == null) {
            templateNameArray = ArrayList<DataItemType>(2)
        }
        // A null demoName is stored as an empty string, which later blanks the label.
        templateNameArray!!.add(DataItemType(templateGetData.demoId, templateGetData.demoName.orEmpty()))
        screenInfo.color = templateGetData.color
        screenInfo.inch = templateGetData.screenSize?.inch
        screenInfo.width = templateGetData.screenSize?.width
        screenInfo.height = templateGetData.screenSize?.height
        screenInfo.templateId = templateGetData.demoId
    }

    /**
     * A 面应用选择的模板，填充 screenInfo 并切换到 A 面。
     */
    private fun applyTemplateA(templateGetData: TemplateGetData) {
        // Same sequence as the B branch of handleTemplateResult, with side 0.
        highlightTab(0)
        fillScreenInfo(screenInfoA, templateGetData)
        updateTemplateLabelA()
        selectTemplate("KEY_BIND_TEMPLATE_A", templateGetData)
        updateTemplateVisibility(0)
    }

    /**
     * 渲染模板，无模板数据时仅打印日志。
     */
    private fun renderTemplate(
        teTemplate: TemplateView,
        demoData: String,
        templateId: String,
        preview: HashMap<String, Pair<String, String>>
    ) {
        // With empty demo data nothing is drawn and the view keeps whatever it showed before.
        if (TextUtils.isEmpty(demoData)) {
            eLog("\u6ca1\u6709\u6a21\u677f\u6570\u636e")
            return
        }
        // The preview copy is made on the IO dispatcher, and then the render runs on the main
        // dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            eLog("preview=$preview")
            val map = transPreview(preview)
            eLog("preview=$map")
            TemplateUtil.renderTemplate(teTemplate, demoData, templateId, map, -1, false, false)
        }
    }

    suspend fun transPreview(preview: HashMap<String, Pair<String, String>>): HashMap<String, Pair<String, String>> =
        withContext(Dispatchers.IO) {
            // The HashMap copy constructor makes a shallow copy: the Pair entries are shared with
            // the caller's map.
            HashMap(preview)
        }

    private suspend fun brush() {
        val brushImageDataList2: List<BrushImageData>
        val brushImageData: BrushImageData
        val brushImageData2: BrushImageData
        // The shared image fields are cleared first, so an early return leaves no images from a
        // previous run.
        ConstantData.brushImageAData = (null)
        ConstantData.brushImageBData = (null)
        ConstantData.isSameTemplateImage = (false)
        showLoadingDialog()
        val localBrushResult = tagViewModel.getSingleTagBrushData(
            mac!!,
            BaseApplication.storeId,
            screenId!!,
            firmwareVersion.orEmpty()
        )
        dismissLoadingDialog()
        // Cases: code other than 200 shows the server message; an empty list shows a data error;
        // one entry fills one side; two entries fill A and B in order.
        if (localBrushResult.code != 200) {
            ToastUtil.showToast(localBrushResult.msg)
            return
        } else if (localBrushResult.data?.data?.size == 0) {
            ToastUtil.showToast(getString(StringResources.error_data))
            return
        } else if (localBrushResult.data?.data?.size == 1) {
            brushImageDataList2 = localBrushResult.data!!.data!!
            brushImageData = brushImageDataList2[0]
            // With a single image, a non-empty templateIdA sends it to A; otherwise it goes to B.
            if (!TextUtils.isEmpty(templateIdA)) {
                ConstantData.brushImageAData = (brushImageData.raw.base)
                ConstantData.brushImageBData = (null)
                TempUtil.setCompressA(brushImageData)
            } else {
                ConstantData.brushImageAData = (null)
                ConstantData.brushImageBData = (brushImageData.raw.base)
                TempUtil.setCompressB(brushImageData)
            }
            ConstantData.isSameTemplateImage = (false)
        } else if (localBrushResult.data?.data?.size == 2) {
            // 双面
            brushImageDataList2 = localBrushResult.data!!.data!!
            brushImageData = brushImageDataList2[0]
            brushImageData2 = brushImageDataList2[1]
            ConstantData.brushImageAData = (brushImageData.raw.base)
            ConstantData.brushImageBData = (brushImageData2.raw.base)
            // TextUtils.equals is also true when both ids are null; for example, A="t1", B="t1"
            // gives true, and A="t1", B="t2" gives false.
            ConstantData.isSameTemplateImage = (TextUtils.equals(templateIdA, templateIdB))
            TempUtil.setCompressA(brushImageData)
            TempUtil.setCompressB(brushImageData2)
        }
        // Asks the transfer screen for two sides and passes both the raw MAC and its formatted
        // address; its result comes back as request 1003.
        navigateForResult(
            "/CloudTag_tag/TransferData",
            bundleOf("sides" to 2, "mac" to mac, "macAddress" to MacFormatUtils.macToMacAddress(mac!!)),
            1003
        )
    }

    /**
     * 切换 A/B 面 Tab 高亮：高亮色加下划线。
     */
    private fun highlightTab(currentSide: Int) {
        // 0 highlights the front tab and any other value highlights the back tab. The underline is
        // added with OR and removed with AND of the inverted flag, so the other paint flags are
        // kept.
        if (currentSide == 0) {
            tvFront.setTextColor(Color.parseColor("#4D52DB"))
            // Adds the underline flag to the front tab while keeping its existing paint flags.
            tvFront.setPaintFlags(tvFront.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            tvBack.setTextColor(Color.parseColor("#8886A8"))
            tvBack.setPaintFlags(tvBack.getPaintFlags() and Paint.UNDERLINE_TEXT_FLAG.inv())
        } else {
            tvBack.setTextColor(Color.parseColor("#4D52DB"))
            tvBack.setPaintFlags(tvBack.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            tvFront.setTextColor(Color.parseColor("#8886A8"))
            tvFront.setPaintFlags(tvFront.getPaintFlags() and Paint.UNDERLINE_TEXT_FLAG.inv())
        }
    }

    /**
     * 离线模式下断开标签 BLE 连接。
     */
    private fun disconnectValtaTia() {
        // Only offline mode disconnects, and it uses macAddress from the arguments, not mac.
        if (this.isOffLine) {
            val macAddress2: String? = this.macAddress
            if (macAddress2 != null) {
                LogUtil.e("onDestroy macAddress=$macAddress2")
                MTValtaTiaManager.getInstance().disConnect(macAddress2)
            }
        }
    }

    // ========== 编辑数据 ==========

    /**
     * A 面编辑数据。
     */
    private fun openModifyDataA(view: View) {
        // editSide is recorded before navigating. handleModifyDataResult reads it in multi-data mode.
        editSide = 0
        val bundle = Bundle()
        // goodsA may still be null here if no record was picked.
        bundle.putParcelable("dataItemData", goodsA)
        bundle.putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
        navigateForResult("/CloudTag_data/SingleDataModify", bundle, 1002)
    }

    /**
     * B 面编辑数据。
     */
    private fun openModifyDataB(view: View) {
        editSide = 1
        val bundle = Bundle()
        bundle.putParcelable("dataItemData", goodsB)
        bundle.putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
        navigateForResult("/CloudTag_data/SingleDataModify", bundle, 1002)
    }

    // ========== 离线绑定 ==========

    /**
     * 离线绑定分发：根据 [multipleMode] 委托到单数据/多数据分支。
     */
    private fun offlineBind(templateIds: ArrayList<BrushDataTemplate>) {
        if (multipleMode) {
            offlineBindMultiple(templateIds)
        } else {
            offlineBindSingle()
        }
    }

    /**
     * 多数据离线绑定：调用 bindTagBrush，成功后 brush。
     */
    private fun offlineBindMultiple(templateIds: ArrayList<BrushDataTemplate>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // A null result and a non-200 msgCode both stop with a toast. On success brush runs
            // inside this same coroutine and shows its own loading dialog.
            val result = tagViewModel.multiScreenBindingApp(screenId!!, mac, templateIds)
            dismissLoadingDialog()
            // Stops here with a data-error toast when the call returned no result.
            if (result == null) {
                ToastUtil.showToast(getString(StringResources.error_data))
                return@launch
            } else if (result.msgCode != 200) {
                ToastUtil.showToast(result.msg)
                return@launch
            }
            brush()
        }
    }

    /**
     * 单数据离线绑定：调用 updateTag，成功后 brush。
     */
    private fun offlineBindSingle() {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // Checks result.code rather than msgCode. Template ids not chosen are sent as empty
            // strings, while dataIdA must be set or the !! throws.
            val result = tagViewModel.labelTemplateBinding(
                mac!!,
                BaseApplication.storeId,
                dataIdA!!,
                true,
                templateIdA.orEmpty(),
                templateIdB.orEmpty()
            )
            dismissLoadingDialog()
            if (result == null) {
                ToastUtil.showToast(getString(StringResources.error_data))
            } else if (result.code != 200) {
                ToastUtil.showToast(result.msg)
            } else {
                brush()
            }
        }
    }

    // ========== 预览数据加载 ==========

    /**
     * 加载预览数据。
     */
    private fun loadPreview(mac: String) {
        // The dialog is shown before the coroutine starts, and this method does not dismiss it.
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            // PreviewTemplatesHandler is given to preview, and the resulting flow is collected
            // with PreviewDoneCollector, both tied to this fragment.
            tagViewModel.preview(mac, BaseApplication.storeId, PreviewTemplatesHandler(this@TagBindTwoSideFragmentMy))
                .collect(PreviewDoneCollector(this@TagBindTwoSideFragmentMy))
        }
    }

    /**
     * 按缓存的门牌预览数据渲染 A/B 面模板，跳过空的面或模板数据。
     */
    fun setDefaultTemplate() {
        // Reads the preview item kept in ConstantData. When it is null, only
        // updateTemplateVisibility(0) runs.
        val item: DoorTagInfoItem? = ConstantData.dataTagItem
        if (item != null) {
            val templateDataPreview = item.templateDataPreview
            if (templateDataPreview != null) {
                for (bean in templateDataPreview) {
                    val side = bean.map?.side ?: ""
                    // An entry with no side or no demo data is skipped; later entries and
                    // updateTemplateVisibility(0) still run.
                    if (TextUtils.isEmpty(side)) continue
                    val demoData = bean.map?.demoData ?: ""
                    if (TextUtils.isEmpty(demoData)) continue
                    // Side values other than "A" and "B" are ignored; a later entry for the same
                    // side overwrites the earlier demo data and preview.
                    if (bean.map.side == "A") {
                        demoDataA = bean.map.demoData
                        previewA = buildPreviewMap(bean)
                        renderTemplate(teTemplateA, demoDataA ?: "", "", previewA ?: HashMap())
                        continue
                    }
                    if (bean.map.side == "B") {
                        demoDataB = bean.map.demoData
                        previewB = buildPreviewMap(bean)
                        renderTemplate(teTemplateB, demoDataB ?: "", "", previewB ?: HashMap())
                    }
                }
            }
        }
        // Always ends with side A shown, whichever entries were rendered.
        updateTemplateVisibility(0)
    }

    /**
     * 切换两面模板可见性。
     * @param currentSide 0=A 面显示, 1=B 面显示
     */
    private fun updateTemplateVisibility(currentSide: Int) {
        // 0 shows the A area and any other value shows B. The visible side shows its template when
        // it has demo data, otherwise its empty layout, and both views of the other side are
        // hidden.
        if (currentSide == 0) {
            teTemplateB.visibility = View.GONE
            templateEmptyLayoutB.visibility = View.GONE

            if (!TextUtils.isEmpty(demoDataA)) {
                teTemplateA.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
            } else {
                teTemplateA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.GONE

            if (!TextUtils.isEmpty(demoDataB)) {
                teTemplateB.visibility = View.VISIBLE
                templateEmptyLayoutB.visibility = View.GONE
            } else {
                teTemplateB.visibility = View.GONE
                templateEmptyLayoutB.visibility = View.VISIBLE
            }
        }
    }

    private fun toPreviewMap(data: DataItemData): HashMap<String, Pair<String, String>> {
        val map = HashMap<String, Pair<String, String>>(data.dataArray.size)
        for (kv in data.dataArray) {
            // A null key makes the !! throw. For example, [id=7, name=x] gives {"id":("","7"),
            // "name":("","x")}.
            map[kv.key!!] = Pair("", kv.value)
        }
        return map
    }

    private fun submitBind() {
        // The list is built before validation, but it is only sent if every check below passes.
        val templateIds = ArrayList<BrushDataTemplate>()

        if (!TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            templateIds.add(BrushDataTemplate(templateIdA!!, dataIdA!!, "A"))
        }
        if (!TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            templateIds.add(BrushDataTemplate(templateIdB!!, dataIdB!!, "B"))
        }

        // Checks run in a fixed order: A template, A data, B template, B data, screen, and then at
        // least one side. For example, dataIdA="7" with no templateIdA stops at the first check,
        // and with all four ids empty only the last check fires.
        if (!TextUtils.isEmpty(dataIdA) && TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(StringResources.screen_a_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(StringResources.screen_a_data_id_cannot_be_empty))
            return
        }
        if (!TextUtils.isEmpty(dataIdB) && TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(StringResources.screen_b_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(StringResources.screen_b_data_id_cannot_be_empty))
            return
        }
        // Checked after the per-side pairs, so a missing screen is reported only when both sides
        // are consistent.
        if (TextUtils.isEmpty(screenId)) {
            ToastUtil.showToast(getString(StringResources.no_screen_info))
            return
        }
        if (templateIds.size == 0) {
            ToastUtil.showToast(getString(StringResources.bind_at_least_one_side))
            return
        }

        // The online/offline flag comes from the arguments and picks between the two bind paths.
        if (isOffLine) {
            offlineBind(templateIds)
        } else {
            standardBind(templateIds)
        }
    }

    // ========== 数据选择后加载模板 ==========
    private fun selectDataA(dataItemData: DataItemData) {
        selectedDataA = dataItemData
        // selectedDataA is set synchronously, so the deferred load uses the latest pick if several
        // arrive before resume.
        lifecycleScope.launchWhenResumed {
            loadTemplateA(selectedDataA!!)
        }
    }

    private fun selectDataB(dataItemData: DataItemData) {
        selectedDataB = dataItemData
        lifecycleScope.launchWhenResumed {
            loadTemplateB(selectedDataB!!)
        }
    }


    override fun onClick(v: View) {
        // Request codes route results back through onActivityResultReceived: 1000 data, 1001
        // template, 1002 edit, 1003 transfer, 1004 gateway.
        when (v.id) {
            R.id.ll_change_gateway -> {
                val bundle = Bundle().apply {
                    putString("SELECT_GATEWAY", selectedGatewayMac)
                }
                navigateForResult("/CloudTag_tag/BelongGatewayList", bundle, 1004)
            }

            R.id.ll_change_data_a -> {
                // updateSide is recorded before navigating, because setFragmentResultKeyBind reads
                // it when the list returns.
                updateSide = 0
                val bundle = Bundle().apply {
                    putString("type_operation", "type_update_data")
                }
                navigateForResult("/CloudTag_data/List", bundle, 1000)
            }

            R.id.ll_change_data_b -> {
                updateSide = 1
                val bundle = Bundle().apply {
                    putString("type_operation", "type_update_data")
                }
                navigateForResult("/CloudTag_data/List", bundle, 1000)
            }

            R.id.ll_change_template_a -> {
                // This return leaves onClick entirely, so no picker opens without a screen.
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(StringResources.no_screen_info))
                    return
                }
                val bundle = Bundle().apply {
                    putString("key_next_data", screenId)
                    putString("KEY_BIND_TEMPLATE_S", KEY_BIND_TEMPLATE_A)
                    putString("key_bind_template", templateIdA)
                    // Only the A picker sends key_template_type; both send the current template id
                    // and the side flag read back in handleTemplateResult.
                    putInt("key_template_type", 0)
                }
                navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            }

            R.id.ll_change_template_b -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(StringResources.no_screen_info))
                    return
                }
                val bundle = Bundle().apply {
                    putString("key_next_data", screenId)
                    putString("KEY_BIND_TEMPLATE_S", KEY_BIND_TEMPLATE_B)
                    putString("key_bind_template", templateIdB)
                }
                navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            }

            R.id.tv_a -> {
                highlightTab(0)
                updateTemplateVisibility(0)
            }

            R.id.tv_b -> {
                highlightTab(1)
                updateTemplateVisibility(1)
            }

            R.id.btn_label -> {
                submitBind()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("TagBindFragment onDestroy")
        // Disconnects after super.onDestroy, and only in offline mode.
        this.disconnectValtaTia()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the store id saved in tempStoreId and then clears it, so the restore happens
        // once.
        if (!TextUtils.isEmpty(ConstantData.tempStoreId)) {
            BaseApplication.storeId = ConstantData.tempStoreId
            ConstantData.tempStoreId = ""
        }
        LogUtil.e("TagBindFragment onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.e("TagBindFragment onDetach")
    }


    /**
     * 页面入口：解析参数 → 按模式设置 UI → 绑定点击 → 查询绑定信息 → 拉预览
     */
    override fun initView(view: View) {
        // --- 参数解析 ---
        super.initView(view)
        // "mac" is required and the !! throws without it; requireArguments also throws when no
        // arguments were set.
        mac = requireArguments().getString("mac")!!
        macAddress = requireArguments().getString("macAddress")
        screenId = requireArguments().getString("screenId")
        isOffLine = requireArguments().getBoolean("isOffLine", false)
        // Offline or NFC mode switches the layout from the ID text to the detail items with edit
        // buttons.
        isNfc = requireArguments().getBoolean("isNFC", false)
        val isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
        // The gateway row is shown only when the caller asks for it.
        if (isShowGateWay) binding.llGateway.visibility = View.VISIBLE else binding.llGateway.visibility = View.GONE

        // --- 模式分支：详情项与 tvIdA/B 可见性 ---
        if (!isOffLine && !isNfc) {
            // Online mode shows the ID text and hides the detail items; offline or NFC mode does
            // the reverse.
            binding.tvIdA.visibility = View.VISIBLE
            binding.tvIdB.visibility = View.VISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
            binding.itemDataDetailB.root.visibility = View.GONE
        } else {
            // 固件版本仅离线模式需要
            if (isOffLine) {
                firmwareVersion = requireArguments().getString("firmwareVersion")
            }
            binding.tvIdA.visibility = View.INVISIBLE
            binding.tvIdB.visibility = View.INVISIBLE
            binding.itemDataDetailA.root.visibility = View.VISIBLE
            binding.itemDataDetailB.root.visibility = View.VISIBLE
        }

        // --- 初始化视图引用 ---
        tvFront = view.findViewById(R.id.tv_a)
        tvBack = view.findViewById(R.id.tv_b)

        teTemplateA = view.findViewById(R.id.te_template_a)
        teTemplateB = view.findViewById(R.id.te_template_b)
        // The 21 dp margin is converted to pixels once and applied to both template views.
        val margin = DensityUtil.dip2px(requireContext(), 21f)
        teTemplateA.setMarginStart(margin)
        teTemplateA.setMarginEnd(margin)
        teTemplateB.setMarginStart(margin)
        teTemplateB.setMarginEnd(margin)
        teTemplateA.showNonStatic = false
        teTemplateB.showNonStatic = false

        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB

        // --- 点击绑定 + 详情项初始化 ---
        binding.btnLabel.setOnClickListener(ClickProxy(this))

        val itemDataDetailA: TagItemDataDetail2Binding = binding.itemDataDetailA
        val itemDataDetailB: TagItemDataDetail2Binding = binding.itemDataDetailB
        // In offline or NFC mode this hides the detail items just made visible, so they stay
        // hidden until a record arrives; online it does nothing.
        setDetailAVisible(false)
        setDetailBVisible(false)

        view.findViewById<LinearLayout>(R.id.ll_change_data_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_data_b).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_b).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_a).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_b).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_gateway).setOnClickListener(ClickProxy(this))

        // Edit buttons exist only in modes that show the detail items, and each one records its
        // side through openModifyDataA/B.
        if (isOffLine || isNfc) {
            itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailA.modifyDataBtn.setOnClickListener(ClickProxy { v -> openModifyDataA(v) })
            itemDataDetailB.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailB.modifyDataBtn.setOnClickListener(ClickProxy { v -> openModifyDataB(v) })
        }

        // Must be assigned before the coroutine below and loadPreview use it.
        tagViewModel = initViewModel(TagViewModel::class.java)

        // --- 查询模板列表与标签绑定信息 ---
        lifecycleScope.launch(Dispatchers.Main) {
            // With no screen id the template list is not requested and the screen stays in
            // single-data mode.
            if (TextUtils.isEmpty(screenId)) {
                templateListLoaded = false
            } else {
                showLoadingDialog()
                val result = tagViewModel.requestTemplateList(screenId!!)
                dismissLoadingDialog()
                eLog("requestTemplateList = $result")
                // Records only success, code 200; per-side data needs it.
                templateListLoaded = result.code == 200
            }
            // The mode is fixed before the bind info is loaded, so the bind handlers and
            // collectors can rely on it.
            multipleMode = templateListLoaded
            // Online and offline use different view-model calls and collectors; the offline call
            // also requires screenId.
            if (!isOffLine) {
                showLoadingDialog()
                tagViewModel.handleDataWithTag(false, mac!!, BindListsHandler(this@TagBindTwoSideFragmentMy))
                    .collect(BindStateCollector(this@TagBindTwoSideFragmentMy))
            } else {
                showLoadingDialog()
                tagViewModel.handleDataWithTagV3App(false, mac!!, screenId!!, BindListsHandler(this@TagBindTwoSideFragmentMy))
                    .collect(BindStateCollectorSecond(this@TagBindTwoSideFragmentMy))
            }
            // Runs only after the bind-info flow finishes collecting, and then the content is
            // shown with tab A highlighted.
            binding.llMutilContent.visibility = View.VISIBLE
            highlightTab(0)
        }

        // --- 触发预览数据加载 ---
        loadPreview(mac!!)
    }

    override fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        // Unknown request codes are ignored.
        when (requestCode) {
            1000 -> setFragmentResultKeyBind(resultBundle)
            1001 -> handleTemplateResult(resultBundle)
            1002 -> handleModifyDataResult(resultBundle)
            1003 -> notifyBindResult(resultBundle)
            1004 -> handleGatewayResult(resultBundle)
        }
    }

    companion object {
        /**
         * No arguments are set here, so the caller must add the ones initView requires, including
         * "mac".
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindTwoSideFragmentMy {
            val fragment = TagBindTwoSideFragmentMy()
            fragment.listener = listener
            return fragment
        }

        /**
         * Values sent under "KEY_BIND_TEMPLATE_S" to the template picker and compared in
         * handleTemplateResult to choose the side.
         */
        const val KEY_BIND_TEMPLATE_A = "KEY_BIND_TEMPLATE_A"
        const val KEY_BIND_TEMPLATE_B = "KEY_BIND_TEMPLATE_B"
    }
}
