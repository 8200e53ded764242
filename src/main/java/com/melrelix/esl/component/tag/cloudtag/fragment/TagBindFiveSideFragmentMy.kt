/*
 * Lets the user bind a tag with five sides, A to E, where each side gets a template, a data item,
 * the template's demo data and a preview map of field values. initView reads the arguments, wires
 * every click to onClick, then loads the existing binding (by mac when online, by mac and screenId
 * when offline) and a preview. Pickers are opened with navigateForResult; onActivityResultReceived
 * sends each result back to a side, using chooseDataPos, modifyDataPos or the side key in the
 * bundle. save checks that every side has both a template id and a data id, or neither. It then
 * binds online through a gateway, or binds in the app, fetches the image data and opens the
 * transfer screen.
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
import com.melrelix.esl.common.ble.DeviceViewModel
import com.melrelix.esl.common.entity.ScreenContext
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagBindFiveSideBinding
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.valnora.esl.valtatia_v3.utils.LogUtil
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.withContext

/**
 * Implements View.OnClickListener so that every ClickProxy(this) in initView ends up in onClick.
 * Implements ActivityResultReceiver so that the results of navigateForResult come back through
 * onActivityResultReceived.
 */
class TagBindFiveSideFragmentMy :
    TagBindAutoConnectFragment(R.layout.tag_fragment_tag_bind_five_side), View.OnClickListener,
    ActivityResultReceiver {


    /**
     * Resolves the generated binding for the fragment's layout. It is read from initView onwards,
     * next to findViewById lookups of some of the same views.
     */
    private val binding by FragmentBindingDelegate(TagFragmentTagBindFiveSideBinding::class.java)


    /**
     * The five side tabs are lateinit and are assigned from tv_a to tv_e in initView. chooseSide
     * must not run before that.
     */
    private lateinit var tvASIde: TextView

    private lateinit var tvBSIde: TextView

    private lateinit var tvCSIde: TextView

    private lateinit var tvDSIde: TextView

    private lateinit var tvESIde: TextView


    /**
     * Set only by newInstance, and called only when the transfer screen returns request code 1003.
     * A fragment created through its no-arg constructor keeps it null, so the call is then
     * skipped.
     */
    private var listener: TagBindNewFragmentMy.onClickListener? = null



    //真实屏幕信息
    private val screenInfoA: BindScreenInfo = BindScreenInfo()

    /**
     * Like screenInfoA, each side's BindScreenInfo is one instance that is changed in place:
     * updateScreenInfo fills it from the existing binding and updateSideTemplate fills it from a
     * chosen template. Its templateId is what updateTemplateX copies into templateIdX.
     */
    private val screenInfoB: BindScreenInfo = BindScreenInfo()

    private val screenInfoC: BindScreenInfo = BindScreenInfo()

    private val screenInfoD: BindScreenInfo = BindScreenInfo()

    private val screenInfoE: BindScreenInfo = BindScreenInfo()


    //模板id
    private var templateIdA: String? = null

    /**
     * templateIdX is written only by updateTemplateX, from screenInfoX.templateId. save adds a
     * side to the binding only when this and dataIdX are both non-empty.
     */
    private var templateIdB: String? = null

    private var templateIdC: String? = null

    private var templateIdD: String? = null

    private var templateIdE: String? = null


    //数据Id
    private var goodsA: DataItemData? = null

    /**
     * goodsX holds the last item passed to selectDataX. The deferred preview coroutine there reads
     * this field, not its argument, so the newest selection wins if several arrive before resume.
     */
    private var goodsB: DataItemData? = null

    private var goodsC: DataItemData? = null

    private var goodsD: DataItemData? = null

    private var goodsE: DataItemData? = null


    /**
     * dataIdX is the value of the "id" entry in the side's dataArray, set by updateDataX. If a new
     * item has no "id" key, the earlier value stays.
     */
    private var dataIdA: String? = null

    private var dataIdB: String? = null

    private var dataIdC: String? = null

    private var dataIdD: String? = null

    private var dataIdE: String? = null


    //模板数据
    var templateNameArray: ArrayList<DataItemType>? = null


    //标签绑定前的模板数据
    lateinit var myQueryTagBinds: List<QueryTagBind>


    //拿到产品特定的FieldData
    var fieldDataList: List<FieldItem>? = null


    //模板数据
    private var demaDataA: String? = null

    /**
     * demaDataX holds the template's demo data string for that side. While it is null or empty,
     * updateTemplateView returns without rendering and resetTemplateView shows the side's empty
     * layout instead of its TemplateView.
     */
    private var demaDataB: String? = null

    private var demaDataC: String? = null

    private var demaDataD: String? = null

    private var demaDataE: String? = null


    //各个面数据
    private var dataItemDataA: DataItemData? = null

    /**
     * dataItemDataX is the data item now bound to the side. It is replaced by updateSide, by
     * result 1000 or by result 1002, and it is what the modify button sends to the editor.
     */
    private var dataItemDataB: DataItemData? = null

    private var dataItemDataC: DataItemData? = null

    private var dataItemDataD: DataItemData? = null

    private var dataItemDataE: DataItemData? = null


    //所有面的数据预览图预览图
    private var previewA: HashMap<String, Pair<String, String>>? = null

    /**
     * previewX maps each field key to Pair("", value). It comes either from a data item or from
     * the default template preview, and it is the map rendered into the side's TemplateView.
     */
    private var previewB: HashMap<String, Pair<String, String>>? = null

    private var previewC: HashMap<String, Pair<String, String>>? = null

    private var previewD: HashMap<String, Pair<String, String>>? = null

    private var previewE: HashMap<String, Pair<String, String>>? = null


    /**
     * Assigned once in initView through initViewModel.
     */
    private var deviceViewModel: DeviceViewModel? = null

    /**
     * Read from the "isNFC" argument. Together with isOffLine it hides the per-side ID text and
     * shows the data detail panels and the modify buttons.
     */
    private var isNFC = false

    /**
     * Read from the "isShowGateWay" argument. It decides only whether the gateway row is visible.
     */
    private var isShowGateWay = false

    /**
     * The side index, 0 to 4, stored by modifyData so that result 1002 is applied to the side that
     * opened the editor.
     */
    private var modifyDataPos = 0

    /**
     * The side index, 0 to 4, stored by the change-data clicks so that result 1000 goes to the
     * side that asked for it.
     */
    private var chooseDataPos = 0


    /**
     * Taken from the "screenId" argument. save and the template pickers refuse to go on while it
     * is empty, and the offline load uses it with !!.
     */
    private var screenId: String? = null

    /**
     * productId and firmwareVersion are read from the arguments only when offline, and are passed
     * with orEmpty to getmultipleScreensBrushData.
     */
    private var productId: String? = null

    private var firmwareVersion: String? = null

    /**
     * Null until a gateway is picked through result 1004. It is then passed to multiScreenBinding
     * on the online path.
     */
    private var gatewayMac: String? = null


    /**
     * One TemplateView per side, found in initView. resetTemplateView shows only the selected
     * side's view.
     */
    private lateinit var teTemplateA: TemplateView

    private lateinit var teTemplateB: TemplateView

    private lateinit var teTemplateC: TemplateView

    private lateinit var teTemplateD: TemplateView

    private lateinit var teTemplateE: TemplateView

    /**
     * retryTemplateGetJobX is the coroutine that fetches a template again when its demo data came
     * back empty. It is passed into ScreenContext so that a running fetch is cancelled before a
     * new one starts.
     */
    private var retryTemplateGetJobA: Job? = null

    private var retryTemplateGetJobB: Job? = null

    private var retryTemplateGetJobC: Job? = null

    private var retryTemplateGetJobD: Job? = null

    private var retryTemplateGetJobE: Job? = null


    /**
     * templateEmptyLayoutX is the placeholder shown in place of the TemplateView while the side's
     * demaData is empty.
     */
    private lateinit var templateEmptyLayoutA: LinearLayout

    private lateinit var templateEmptyLayoutB: LinearLayout

    private lateinit var templateEmptyLayoutC: LinearLayout

    private lateinit var templateEmptyLayoutD: LinearLayout

    private lateinit var templateEmptyLayoutE: LinearLayout


    companion object {
        /**
         * The only path shown that sets listener. The caller must keep this instance for the
         * finish callback to reach it.
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindFiveSideFragmentMy {
            val fragment = TagBindFiveSideFragmentMy()
            fragment.listener = listener
            return fragment
        }
    }


    /**
     * Turns every dataArray entry into key → Pair("", value). For example,
     * [("name","Tea"),("price","3")] gives {"name"→("","Tea"), "price"→("","3")}. When a key
     * repeats, the later entry overwrites the earlier one. The size passed in is only a capacity
     * hint.
     */
    private fun DataItemDataToPreview(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        val size = dataItemData.dataArray.size
        var newMap = HashMap<String, Pair<String, String>>(size)
        for (x in dataItemData.dataArray) {
            newMap.put(x.key, Pair("", x.value))
        }
        return newMap
    }


    /**
     * Resets all five tabs to the inactive color and then styles only the given index. An index
     * outside 0 to 4 leaves every tab inactive.
     */
    private fun chooseSide(side: Int) {
        tvASIde.setTextColor(Color.parseColor("#8886A8"))
        tvBSIde.setTextColor(Color.parseColor("#8886A8"))
        tvCSIde.setTextColor(Color.parseColor("#8886A8"))
        tvDSIde.setTextColor(Color.parseColor("#8886A8"))
        tvESIde.setTextColor(Color.parseColor("#8886A8"))

        // Clears the underline bit with "and inv()" so that the other paint flags stay as they
        // were. For example, flags with both the underline and anti-alias bits lose only the
        // underline bit.
        tvASIde.paintFlags = tvASIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvBSIde.paintFlags = tvBSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvCSIde.paintFlags = tvCSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvDSIde.paintFlags = tvDSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvESIde.paintFlags = tvESIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()

        // Uses the same index order as resetTemplateView and getSideIndex: 0 = A through 4 = E.
        when (side) {
            0 -> {
                tvASIde.setTextColor(Color.parseColor("#4D52DB"))
                tvASIde.paintFlags = tvASIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            1 -> {
                tvBSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvBSIde.paintFlags = tvBSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            2 -> {
                tvCSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvCSIde.paintFlags = tvCSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            3 -> {
                tvDSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvDSIde.paintFlags = tvDSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            4 -> {
                tvESIde.setTextColor(Color.parseColor("#4D52DB"))
                tvESIde.paintFlags = tvESIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }



    // Builds the screen context for one of the five template sides and wires its
    // update, reset and data callbacks; returns null for an unknown side.
    private fun createScreenContext(

        side: String,

        result: TemplateGetData,

    ): ScreenContext? =

        when (side) {
            "KEY_BIND_TEMPLATE_A" ->
                ScreenContext(
                    side = "KEY_BIND_TEMPLATE_A",
                    screenInfo = screenInfoA,
                    demoData = result.demoData,
                    retryJob = retryTemplateGetJobA,
                    updateTemplate = { updateTemplateA() },
                    updateView = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateA,
                            demaData = demaDataA ?: "",
                            templateId = imageUrl,
                            map = previewA ?: HashMap()
                        )
                    },
                    resetTemplateView = { resetTemplateView(0) },
                    updateDemoData = { demaDataA = it },
                    updateRetryJob = { retryTemplateGetJobA = it }
                )

            "KEY_BIND_TEMPLATE_B" ->
                ScreenContext(
                    side = "KEY_BIND_TEMPLATE_B",
                    screenInfo = screenInfoB,
                    demoData = result.demoData,
                    retryJob = retryTemplateGetJobB,
                    updateTemplate = { updateTemplateB() },
                    updateView = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateB,
                            demaData = demaDataB ?: "",
                            templateId = imageUrl,
                            map = previewB ?: HashMap()
                        )
                    },
                    resetTemplateView = { resetTemplateView(1) },
                    updateDemoData = { demaDataB = it },
                    updateRetryJob = { retryTemplateGetJobB = it }
                )

            "KEY_BIND_TEMPLATE_C" ->
                ScreenContext(
                    side = "KEY_BIND_TEMPLATE_C",
                    screenInfo = screenInfoC,
                    demoData = result.demoData,
                    retryJob = retryTemplateGetJobC,
                    updateTemplate = { updateTemplateC() },
                    updateView = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateC,
                            demaData = demaDataC ?: "",
                            templateId = imageUrl,
                            map = previewC ?: HashMap()
                        )
                    },
                    resetTemplateView = { resetTemplateView(2) },
                    updateDemoData = { demaDataC = it },
                    updateRetryJob = { retryTemplateGetJobC = it }
                )

            "KEY_BIND_TEMPLATE_D" ->
                ScreenContext(
                    side = "KEY_BIND_TEMPLATE_D",
                    screenInfo = screenInfoD,
                    demoData = result.demoData,
                    retryJob = retryTemplateGetJobD,
                    updateTemplate = { updateTemplateD() },
                    updateView = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateD,
                            demaData = demaDataD ?: "",
                            templateId = imageUrl,
                            map = previewD ?: HashMap()
                        )
                    },
                    resetTemplateView = { resetTemplateView(3) },
                    updateDemoData = { demaDataD = it },
                    updateRetryJob = { retryTemplateGetJobD = it }
                )

            "KEY_BIND_TEMPLATE_E" ->
                ScreenContext(
                    side = "KEY_BIND_TEMPLATE_E",
                    screenInfo = screenInfoE,
                    demoData = result.demoData,
                    retryJob = retryTemplateGetJobE,
                    updateTemplate = { updateTemplateE() },
                    updateView = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateE,
                            demaData = demaDataE ?: "",
                            templateId = imageUrl,
                            map = previewE ?: HashMap()
                        )
                    },
                    resetTemplateView = { resetTemplateView(4) },
                    updateDemoData = { demaDataE = it },
                    updateRetryJob = { retryTemplateGetJobE = it }
                )

            else -> null
        }


    /**
     * First collects every complete side into brushDataList. It then checks the sides in order A
     * to E and stops at the first half-filled one, then checks screenId, then checks that at least
     * one side is complete. For example, if A has both ids and B has only a data id, B's "template
     * cannot be empty" toast appears and nothing is sent.
     */
    private fun save(){
        val brushDataList = arrayListOf<BrushDataTemplate>()
        // The !! here is reached only after both isEmpty checks, so both values are non-null. The
        // letter passed names the side for the server.
        if (!TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            brushDataList.add(BrushDataTemplate(templateIdA!!, dataIdA!!, "A"))
        }
        if (!TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            brushDataList.add(BrushDataTemplate(templateIdB!!, dataIdB!!, "B"))
        }
        if (!TextUtils.isEmpty(dataIdC) && !TextUtils.isEmpty(templateIdC)) {
            brushDataList.add(BrushDataTemplate(templateIdC!!, dataIdC!!, "C"))
        }

        if (!TextUtils.isEmpty(dataIdD) && !TextUtils.isEmpty(templateIdD)) {
            brushDataList.add(BrushDataTemplate(templateIdD!!, dataIdD!!, "D"))
        }

        if (!TextUtils.isEmpty(dataIdE) && !TextUtils.isEmpty(templateIdE)) {
            brushDataList.add(BrushDataTemplate(templateIdE!!, dataIdE!!, "E"))
        }

        // Validation pass. For each side, data without a template and a template without data each
        // show their own message and stop the save.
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

        if (!TextUtils.isEmpty(dataIdC) && TextUtils.isEmpty(templateIdC)) {
            ToastUtil.showToast(getString(StringResources.screen_c_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdC) && !TextUtils.isEmpty(templateIdC)) {
            ToastUtil.showToast(getString(StringResources.screen_c_data_id_cannot_be_empty))
            return
        }
        if (!TextUtils.isEmpty(dataIdD) && TextUtils.isEmpty(templateIdD)) {
            ToastUtil.showToast(getString(StringResources.screen_d_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdD) && !TextUtils.isEmpty(templateIdD)) {
            ToastUtil.showToast(getString(StringResources.screen_d_data_id_cannot_be_empty))
            return
        }
        if (!TextUtils.isEmpty(dataIdE) && TextUtils.isEmpty(templateIdE)) {
            ToastUtil.showToast(getString(StringResources.screen_e_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdE) && !TextUtils.isEmpty(templateIdE)) {
            ToastUtil.showToast(getString(StringResources.screen_e_data_id_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(screenId)) {
            ToastUtil.showToast(getString(StringResources.no_screen_info))
            return
        }
        // All five sides empty, or all half-filled (those were caught above), leaves the list
        // empty.
        if (brushDataList.size == 0){
            ToastUtil.showToast(getString(StringResources.bind_at_least_one_side))
            return
        }

        if (isOffLine) {
            // Offline: bind in the app, fetch the image data and hand it over for transfer to the tag
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                // Binds through the app using screenId and mac. A null response and a non-200
                // msgCode both stop the flow before any shared image state is touched.
                val bindingResp = tagViewModel.multiScreenBindingApp(screenId!!,mac,brushDataList)
                dismissLoadingDialog()
                if (bindingResp == null) {
                    ToastUtil.showToast(getString(StringResources.error_data))
                    return@launch
                }
                if (bindingResp.msgCode != 200) {
                    ToastUtil.showToast(bindingResp.msg)
                    return@launch
                }
                // Clears the shared image fields before the fetch so that images from an earlier
                // binding are not transferred. If the fetch then fails, they stay null.
                ConstantData.brushImageAData = null
                ConstantData.brushImageBData = null
                ConstantData.brushImageCData = null
                ConstantData.brushImageDData = null
                ConstantData.brushImageEData = null

                // Sets the shared flags to these starting values before the fetched items are
                // applied below.
                ConstantData.isSameTemplateImage = false
                ConstantData.isCompressA = true
                ConstantData.isCompressB = true
                ConstantData.isCompressC = true
                ConstantData.isCompressD = true
                ConstantData.isCompressE = true
                showLoadingDialog(getString(StringResources.fetching_image_data))
                // Needs mac and screenId to be non-null here. A missing firmwareVersion or
                // productId is sent as an empty string.
                val result = tagViewModel.getmultipleScreensBrushData(mac!!,BaseApplication.storeId,screenId!!,firmwareVersion.orEmpty(),productId.orEmpty())
                dismissLoadingDialog()
                if (result.code != 200) {
                    ToastUtil.showToast(result.msg)
                    return@launch
                }
                // The result list is read by position: index 0 to A through 4 to E. A list of
                // three items leaves D and E null, so their shared image fields stay null and
                // their setCompress calls are skipped.
                val dataA: BrushImageData? = result.data?.getOrNull(0)
                val dataB: BrushImageData? = result.data?.getOrNull(1)
                val dataC: BrushImageData? = result.data?.getOrNull(2)
                val dataD: BrushImageData? = result.data?.getOrNull(3)
                val dataE: BrushImageData? = result.data?.getOrNull(4)
                ConstantData.brushImageAData = dataA?.raw?.base
                ConstantData.brushImageBData = dataB?.raw?.base
                ConstantData.brushImageCData = dataC?.raw?.base
                ConstantData.brushImageDData = dataD?.raw?.base
                ConstantData.brushImageEData = dataE?.raw?.base
                if (dataA != null) TempUtil.setCompressA(dataA)
                if (dataB != null) TempUtil.setCompressB(dataB)
                if (dataC != null) TempUtil.setCompressC(dataC)
                if (dataD != null) TempUtil.setCompressD(dataD)
                if (dataE != null) TempUtil.setCompressE(dataE)
                // Raised just before leaving for the transfer screen, which returns request code
                // 1003.
                isStopReconnect = true
                val macAddress = MacFormatUtils.macToMacAddress(mac!!)
                // The transfer screen receives the side count of 5, the raw mac and the address
                // formatted by MacFormatUtils.
                val map = bundleOf("sides" to 5, "mac" to mac, "macAddress" to macAddress)
                this@TagBindFiveSideFragmentMy.navigateForResult("/CloudTag_tag/TransferData",map,
                    1003
                )
            }
        } else {
            // Online path: binds with the selected gatewayMac, which may be null. The screen is
            // closed only on msgCode 200, and the server message is shown in both cases.
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                val bindingResp = tagViewModel.multiScreenBinding(mac,brushDataList,gatewayMac)
                dismissLoadingDialog()
                if (bindingResp.msgCode == 200) {
                    navigateUp()
                }
                ToastUtil.showToast(bindingResp.msg)
            }
        }
    }


    /**
     * The preview update waits until the lifecycle reaches RESUMED, so a result delivered while
     * the fragment is not in front is applied when it comes back. The field is set right away.
     */
    private fun selectDataA(itemData: DataItemData) {
        goodsA = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewA(goodsA!!)
        }
    }


    /**
     * Same flow as selectDataA, for side B.
     */
    private fun selectDataB(itemData: DataItemData) {
        goodsB = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewB(goodsB!!)
        }
    }


    /**
     * Same flow as selectDataA, for side C.
     */
    private fun selectDataC(itemData: DataItemData) {
        goodsC = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewC(goodsC!!)
        }
    }


    /**
     * Same flow as selectDataA, for side D. The qualified this still reads the fragment's own
     * goodsD.
     */
    private fun selectDataD(itemData: DataItemData) {
        goodsD = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewD(this@TagBindFiveSideFragmentMy.goodsD!!)
        }
    }


    /**
     * Same flow as selectDataA, for side E.
     */
    private fun selectDataE(itemData: DataItemData) {
        goodsE = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewE(this@TagBindFiveSideFragmentMy.goodsE!!)
        }
    }


    /**
     * Stores the template's demo data first. ctx.demoData is the value captured when the context
     * was built, which here is result.demoData again. When it is non-empty, the side is rendered
     * at once, with the demo name passed as the templateId argument of updateTemplateView. When it
     * is empty, the template is fetched again by demoId; only a 200 response stores the new demo
     * data, renders the side and resets the visibility, and any other code leaves the side showing
     * its empty layout.
     */
    private suspend fun selectTemplate(ctx: ScreenContext, result: TemplateGetData) {
        ctx.updateDemoData(result.demoData)
        if (TextUtils.isEmpty(ctx.demoData)) {
            ctx.retryJob?.cancel()
            // No demo data yet: fetch the template again, then refresh the view
            ctx.updateRetryJob(lifecycleScope.launch(Dispatchers.Main) {
                val response = tagViewModel.templateGet(result?.demoId.orEmpty())
                if (response.code == 200) {
                    ctx.updateDemoData(response.data?.demoData)
                    ctx.updateView(result?.demoName.orEmpty())
                    ctx.resetTemplateView()
                }
            })
            return
        } else {
            ctx.updateView(result.demoName.orEmpty())
        }
    }


    /**
     * Reads ConstantData.dataTagItem and, for each preview item that has both a side letter and
     * demo data, stores that side's demo data and preview and renders it. A letter outside A to E
     * is ignored, and a later item for the same side replaces an earlier one. If dataTagItem is
     * null, only the final resetTemplateView(0) runs.
     */
    internal fun setDefaultTemplate() {
        val dataTagItem = ConstantData.dataTagItem
        dataTagItem?.templateDataPreview?.forEach {
            if (it.map?.side.orEmpty().isNotEmpty() && it.map?.demoData.orEmpty().isNotEmpty()) {
                if (it.map?.side == "A") {
                    demaDataA = it.map?.demoData
                    previewA = transPreviewData(it)
                    updateTemplateView(teTemplateA, demaDataA ?: "", "", previewA ?: HashMap())
                } else if (it.map?.side == "B") {
                    demaDataB = it.map?.demoData
                    previewB = transPreviewData(it)
                    updateTemplateView(teTemplateB, demaDataB ?: "", "", previewB ?: HashMap())
                } else if (it.map?.side == "C") {
                    demaDataC = it.map?.demoData
                    previewC = transPreviewData(it)
                    updateTemplateView(teTemplateC, demaDataC ?: "", "", previewC ?: HashMap())
                } else if (it.map?.side == "D") {
                    demaDataD = it.map?.demoData
                    previewD = transPreviewData(it)
                    updateTemplateView(teTemplateD, demaDataD ?: "", "", previewD ?: HashMap())
                } else if (it.map?.side == "E") {
                    demaDataE = it.map?.demoData
                    previewE = transPreviewData(it)
                    updateTemplateView(teTemplateE, demaDataE ?: "", "", previewE ?: HashMap())
                }
            } else {
                // This skips only this item. Later previews are still applied, and
                // resetTemplateView(0) is still called.
                return@forEach
            }
        }
        // Leaves side A's template or placeholder visible, whatever sides were filled.
        resetTemplateView(0)
    }


    /**
     * Changes tagInfo: the parsed goods JSON is added to its preview data before tagInfo.preview
     * is read. Each preview value is then wrapped as Pair("", value), the same shape that
     * DataItemDataToPreview produces.
     */
    private fun transPreviewData(tagInfo: DoorTagInfoItem.TemplateDataPreviewBean): java.util.HashMap<String, Pair<String, String>> {
        tagInfo.addPreviewData(TemplateUtil.jsonToMap(tagInfo.goods))
        var map = tagInfo.preview
        var pair = HashMap<String, Pair<String, String>>(map.size)
        map.forEach {
            pair.put(it.key, Pair("", it.value))
        }
        return pair
    }


    /**
     * Scans the whole dataArray for the "id" key, so the last match wins. It then writes the ID
     * text into both the detail label and tvIdA through DynamicFields. Offline or NFC: the detail
     * panel shows only when dataIdA is non-empty, and tvIdA is INVISIBLE, so it keeps its space.
     * Online: tvIdA is shown and the detail panel is left as it was.
     */
    private fun updateDataA(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdA = item.value
            }
        }
        // Resolves the delegated binding once for the lines below.
        val binding = binding
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailA.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdA)
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdA)) {
                binding.itemDataDetailA.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailA.root.visibility = View.GONE
            }
            binding.tvIdA.visibility = View.INVISIBLE
        } else {
            binding.tvIdA.visibility = View.VISIBLE
        }
    }


    /**
     * Same rules as updateDataA, for side B.
     */
    private fun updateDataB(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdB = item.value
            }
        }
        val binding = binding
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailB.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdB)
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdB)) {
                binding.itemDataDetailB.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailB.root.visibility = View.GONE
            }
            binding.tvIdB.visibility = View.INVISIBLE
        } else {
            binding.tvIdB.visibility = View.VISIBLE
        }
    }


    /**
     * Same rules as updateDataA, for side C.
     */
    private fun updateDataC(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdC = item.value
            }
        }
        val binding = binding
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailC.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdC)
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdC)) {
                binding.itemDataDetailC.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailC.root.visibility = View.GONE
            }
            binding.tvIdC.visibility = View.INVISIBLE
        } else {
            binding.tvIdC.visibility = View.VISIBLE
        }
    }


    /**
     * Same rules as updateDataA, for side D.
     */
    private fun updateDataD(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdD = item.value
            }
        }
        val binding = binding
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailD.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdD)
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdD)) {
                binding.itemDataDetailD.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailD.root.visibility = View.GONE
            }
            binding.tvIdD.visibility = View.INVISIBLE
        } else {
            binding.tvIdD.visibility = View.VISIBLE
        }
    }


    /**
     * Same rules as updateDataA, for side E.
     */
    private fun updateDataE(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdE = item.value
            }
        }
        val binding = binding
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailE.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdE)
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdE)) {
                binding.itemDataDetailE.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailE.root.visibility = View.GONE
            }
            binding.tvIdE.visibility = View.INVISIBLE
        } else {
            binding.tvIdE.visibility = View.VISIBLE
        }
    }


    /**
     * Always rebuilds previewA, but renders only when side A already has demo data. Otherwise the
     * stored preview is used later, when a chosen template's updateView lambda reads previewA.
     */
    private fun updatePreviewA(dataItemData: DataItemData) {
        previewA = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataA)) {
            updateTemplateView(teTemplateA, demaDataA ?: "", "", previewA ?: HashMap())
        }
    }


    /**
     * Same as updatePreviewA, for side B.
     */
    private fun updatePreviewB(dataItemData: DataItemData) {
        previewB = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataB)) {
            updateTemplateView(teTemplateB, demaDataB ?: "", "", previewB ?: HashMap())
        }
    }


    /**
     * Same as updatePreviewA, for side C.
     */
    private fun updatePreviewC(dataItemData: DataItemData) {
        previewC = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataC)) {
            updateTemplateView(teTemplateC, demaDataC ?: "", "",
                previewC ?: HashMap()
            )
        }
    }


    /**
     * Same as updatePreviewA, for side D.
     */
    private fun updatePreviewD(dataItemData: DataItemData) {
        previewD = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataD)) {
            updateTemplateView(teTemplateD, demaDataD ?: "", "",
                previewD ?: HashMap()
            )
        }
    }


    /**
     * Same as updatePreviewA, for side E.
     */
    private fun updatePreviewE(dataItemData: DataItemData) {
        previewE = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataE)) {
            updateTemplateView(teTemplateE, demaDataE ?: "", "",
                previewE ?: HashMap()
            )
        }
    }


    /**
     * Copies the screen description out of an existing binding. Every value goes through safe
     * calls, so a missing screenInfo or screenSize writes nulls. The template id comes from
     * goodsLabel.demoId.
     */
    private fun updateScreenInfo(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        screenInfo.apply {
            screenId = queryTagBind.screenInfo?.screeninfo
            color = queryTagBind.screenInfo?.colour
            inch = queryTagBind.screenInfo?.screenSize?.inch
            width = queryTagBind.screenInfo?.screenSize?.width
            height = queryTagBind.screenInfo?.screenSize?.height
            templateId = queryTagBind.goodsLabel.demoId
        }
    }


    /**
     * Takes a side letter "A" to "E". Any other letter is ignored. goods must be non-null here.
     * templateIdX is not touched, so updateTemplate must run afterwards for save to see the bound
     * template ids.
     */
    internal fun updateSide(side: String, queryTagBinds: QueryTagBind) {
        when (side) {
            "A" -> {
                dataItemDataA = queryTagBinds.goods
                updateDataA(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoA, queryTagBinds)
            }
            "B" -> {
                dataItemDataB = queryTagBinds.goods
                updateDataB(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoB, queryTagBinds)
            }
            "C" -> {
                dataItemDataC = queryTagBinds.goods
                updateDataC(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoC, queryTagBinds)
            }
            "D" -> {
                dataItemDataD = queryTagBinds.goods
                updateDataD(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoD, queryTagBinds)
            }
            "E" -> {
                dataItemDataE = queryTagBinds.goods
                updateDataE(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoE, queryTagBinds)
            }
        }
    }


    /**
     * Adds (demoId, demoName) to templateNameArray, creating the list on first use, and then
     * overwrites the side's color, size and templateId with the chosen template's values. Picking
     * the same template again adds a duplicate entry.
     */
    private fun updateSideTemplate(screenInfo: BindScreenInfo, result:TemplateGetData){
        if (templateNameArray == null){
            templateNameArray = ArrayList(2)
        }
        templateNameArray!!.add(DataItemType(result.demoId ?: "", result.demoName ?: ""))

        screenInfo.apply {
            color = result.color
            inch = result.screenSize?.inch
            width = result.screenSize?.width
            height = result.screenSize?.height
            templateId = result.demoId
        }
    }


    /**
     * Does nothing until templateNameArray holds at least one entry, then refreshes the template
     * id and name of all five sides.
     */
    internal fun updateTemplate() {
        if (templateNameArray!=null && templateNameArray!!.isNotEmpty()){
            updateTemplateA()
            updateTemplateB()
            updateTemplateC()
            updateTemplateD()
            updateTemplateE()
        }
    }


    /**
     * Copies the side's template id and shows the name of every matching entry, so the last match
     * is the one left displayed. With no match, the label keeps its earlier text. Both callers
     * shown reach this only after templateNameArray is non-null.
     */
    private fun updateTemplateA() {
        templateIdA = screenInfoA.templateId
        for (type in templateNameArray!!){
            if (templateIdA != null && type.key == templateIdA){
                binding.tvTemplateNameA.text = type.value ?: ""
            }
        }
    }

    /**
     * Same as updateTemplateA for side B, with its own null check on the list.
     */
    private fun updateTemplateB() {
        templateIdB = screenInfoB.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdB != null && type.key == templateIdB){
                    binding.tvTemplateNameB.text = type.value ?: ""
                }
            }
        }
    }

    private fun updateTemplateC() {
        templateIdC = screenInfoC.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdC != null && type.key == templateIdC){
                    binding.tvTemplateNameC.text = type.value ?: ""
                }
            }
        }
    }

    private fun updateTemplateD() {
        templateIdD = screenInfoD.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdD != null && type.key == templateIdD){
                    binding.tvTemplateNameD.text = type.value ?: ""
                }
            }
        }
    }

    private fun updateTemplateE() {
        templateIdE = screenInfoE.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdE != null && type.key == templateIdE){
                    binding.tvTemplateNameE.text = type.value ?: ""
                }
            }
        }
    }



    /**
     * Empty demo data is logged and the method returns without launching anything. Otherwise a new
     * Main coroutine converts the preview map off the main thread through transPreview and then
     * renders. Separate calls are not cancelled by later ones.
     */
    private fun updateTemplateView(teTemplate: TemplateView, demaData: String, templateId:String,

                                   map: HashMap<String, Pair<String, String>>

    ) {
        if(TextUtils.isEmpty(demaData)){
            this@TagBindFiveSideFragmentMy.eLog("没有模板数据")
            return
        }
        this.lifecycleScope.launch(Dispatchers.Main) {

            this@TagBindFiveSideFragmentMy.eLog("preview="+map)
            val transMap = transPreview(map)
            this@TagBindFiveSideFragmentMy.eLog("preview="+transMap)

            // Render the template into the view with the translated preview values
            TemplateUtil.renderTemplate(teTemplate, demaData, templateId, transMap, -1, false)
        }
    }



    /**
     * Order matters: arguments and visibilities are set first, then the side views are looked up,
     * and only then is the loading coroutine launched, which calls chooseSide, which needs those
     * lateinit views. mac must be non-null, because both the load and preview use it with !!.
     */
    override fun initView(view: View) {
        super.initView(view)
        // 获取 screenId
        screenId = requireArguments().getString("screenId")
        // 是否 NFC 邦定
        isNFC = requireArguments().getBoolean("isNFC", false)

        // 是否开启网关切换
        isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
        // The gateway row is shown only when the caller asked for gateway switching.
        if (isShowGateWay) {
            binding.llGateway.visibility = View.VISIBLE
        } else {
            binding.llGateway.visibility = View.GONE
        }

        // 根据是否离线或 NFC 邦定，设置 ID 号的显示
        if (isOffLine || isNFC) {
            // 离线或 NFC 邦定 - 不显示 ID 号
            binding.tvIdA.visibility = View.INVISIBLE
            // The remaining sides follow the same rule: ID text stays invisible, and detail panels
            // start hidden until updateDataX finds an id.
            binding.tvIdB.visibility = View.INVISIBLE
            binding.tvIdC.visibility = View.INVISIBLE
            binding.tvIdD.visibility = View.INVISIBLE
            binding.tvIdE.visibility = View.INVISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
            binding.itemDataDetailB.root.visibility = View.GONE
            binding.itemDataDetailC.root.visibility = View.GONE
            binding.itemDataDetailD.root.visibility = View.GONE
            binding.itemDataDetailE.root.visibility = View.GONE

            // 离线邦定
            if (isOffLine) {
                // 获取固件版本号和 productId
                firmwareVersion = requireArguments().getString("firmwareVersion")
                productId = requireArguments().getString("productId")
            }
        } else {
            // 在线邦定 - 显示 ID 号
            binding.tvIdA.visibility = View.VISIBLE
            // Online: ID text visible for every side, while the detail panels stay hidden.
            binding.tvIdB.visibility = View.VISIBLE
            binding.tvIdC.visibility = View.VISIBLE
            binding.tvIdD.visibility = View.VISIBLE
            binding.tvIdE.visibility = View.VISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
            binding.itemDataDetailB.root.visibility = View.GONE
            binding.itemDataDetailC.root.visibility = View.GONE
            binding.itemDataDetailD.root.visibility = View.GONE
            binding.itemDataDetailE.root.visibility = View.GONE
        }
        // Assigns the lateinit side tabs that chooseSide styles.
        tvASIde = view.findViewById(R.id.tv_a)
        tvBSIde = view.findViewById(R.id.tv_b)
        tvCSIde = view.findViewById(R.id.tv_c)
        tvDSIde = view.findViewById(R.id.tv_d)
        tvESIde = view.findViewById(R.id.tv_e)
        teTemplateA = view.findViewById(R.id.te_template_a)
        teTemplateB = view.findViewById(R.id.te_template_b)
        teTemplateC = view.findViewById(R.id.te_template_c)
        teTemplateD = view.findViewById(R.id.te_template_d)
        teTemplateE = view.findViewById(R.id.te_template_e)

        // 设置模版的边距
        val margin = DensityUtil.dip2px(requireContext(), 21f)
        // The same margin, 21dp converted to pixels, is applied at both ends of all five
        // templates.
        teTemplateA.setMarginStart(margin)
        teTemplateA.setMarginEnd(margin)
        teTemplateB.setMarginStart(margin)
        teTemplateB.setMarginEnd(margin)
        teTemplateC.setMarginStart(margin)
        teTemplateC.setMarginEnd(margin)
        teTemplateD.setMarginStart(margin)
        teTemplateD.setMarginEnd(margin)
        teTemplateE.setMarginStart(margin)
        teTemplateE.setMarginEnd(margin)

        // 不显示非静态控件
        teTemplateA.setShowNonStatic(false)
        teTemplateB.setShowNonStatic(false)
        teTemplateC.setShowNonStatic(false)
        teTemplateD.setShowNonStatic(false)
        teTemplateE.setShowNonStatic(false)

        // Stored for resetTemplateView, which toggles each placeholder against its TemplateView.
        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB
        templateEmptyLayoutC = binding.templateEmptyLayoutC
        templateEmptyLayoutD = binding.templateEmptyLayoutD
        templateEmptyLayoutE = binding.templateEmptyLayoutE

        // 邦定按钮
        binding.btnLabel.setOnClickListener(ClickProxy(this))

        // Local references, used only to wire the modify buttons below.
        val itemDataDetailA = binding.itemDataDetailA
        val itemDataDetailB = binding.itemDataDetailB
        val itemDataDetailC = binding.itemDataDetailC
        val itemDataDetailD = binding.itemDataDetailD
        val itemDataDetailE = binding.itemDataDetailE

        // 切换数据
        val llChangeDataA: LinearLayout = view.findViewById(R.id.ll_change_data_a)
        // Every proxied click is dispatched by view id in onClick.
        llChangeDataA.setOnClickListener(ClickProxy(this))
        val llChangeDataB: LinearLayout = view.findViewById(R.id.ll_change_data_b)
        llChangeDataB.setOnClickListener(ClickProxy(this))
        val llChangeDataC: LinearLayout = view.findViewById(R.id.ll_change_data_c)
        llChangeDataC.setOnClickListener(ClickProxy(this))
        val llChangeDataD: LinearLayout = view.findViewById(R.id.ll_change_data_d)
        llChangeDataD.setOnClickListener(ClickProxy(this))
        val llChangeDataE: LinearLayout = view.findViewById(R.id.ll_change_data_e)
        llChangeDataE.setOnClickListener(ClickProxy(this))

        // 模版选择
        val llChangeTemplateA: LinearLayout = view.findViewById(R.id.ll_change_template_a)
        llChangeTemplateA.setOnClickListener(ClickProxy(this))
        val llChangeTemplateB: LinearLayout = view.findViewById(R.id.ll_change_template_b)
        llChangeTemplateB.setOnClickListener(ClickProxy(this))
        val llChangeTemplateC: LinearLayout = view.findViewById(R.id.ll_change_template_c)
        llChangeTemplateC.setOnClickListener(ClickProxy(this))
        val llChangeTemplateD: LinearLayout = view.findViewById(R.id.ll_change_template_d)
        llChangeTemplateD.setOnClickListener(ClickProxy(this))
        val llChangeTemplateE: LinearLayout = view.findViewById(R.id.ll_change_template_e)
        llChangeTemplateE.setOnClickListener(ClickProxy(this))
        // A - E点击事件
        val teA: TextView = view.findViewById(R.id.tv_a)
        // tv_a to tv_e are the same views as the side tabs; a click there switches the shown side.
        teA.setOnClickListener(ClickProxy(this))
        val teB: TextView = view.findViewById(R.id.tv_b)
        teB.setOnClickListener(ClickProxy(this))
        val teC: TextView = view.findViewById(R.id.tv_c)
        teC.setOnClickListener(ClickProxy(this))
        val teD: TextView = view.findViewById(R.id.tv_d)
        teD.setOnClickListener(ClickProxy(this))
        val teE: TextView = view.findViewById(R.id.tv_e)
        teE.setOnClickListener(ClickProxy(this))

        // 选择网关
        val llChangeGateway: LinearLayout = view.findViewById(R.id.ll_change_gateway)
        llChangeGateway.setOnClickListener(ClickProxy(this))

        // 离线或 NFC 邦定时显示五个面的修改数据按钮
        if (isOffLine || isNFC) {
            // Modify buttons exist only offline or under NFC. Each lambda reads dataItemDataX at
            // click time, so the editor gets null if nothing has been loaded for that side yet.
            itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailA.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                modifyData(0, dataItemDataA)
            })
            itemDataDetailB.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailB.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                modifyData(1, dataItemDataB)
            })
            itemDataDetailC.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailC.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                modifyData(2, dataItemDataC)
            })
            itemDataDetailD.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailD.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                modifyData(3, dataItemDataD)
            })
            itemDataDetailE.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailE.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                modifyData(4, dataItemDataE)
            })
        }

        // Created through initViewModel.
        deviceViewModel = initViewModel(DeviceViewModel::class.java)

        // collect suspends until the flow completes. Only after that is the side bar shown and
        // side A selected.
        lifecycleScope.launch(Dispatchers.Main) {
            if (!isOffLine) {
                // 根据 mac 地址获取绑定信息，页面数据显示
                showLoadingDialog()
                // Online: the existing binding is looked up by mac.
                tagViewModel
                    .handleDataWithTag(false, mac!!, TagBindLoadHandler(this@TagBindFiveSideFragmentMy))
                    .collect(TagBindResultCollector(this@TagBindFiveSideFragmentMy))
            } else {
                // 根据 screenId 获取绑定信息，页面显示
                showLoadingDialog()
                // Offline: the lookup needs both mac and the screenId argument, and screenId is
                // used with !!.
                tagViewModel
                    .handleDataWithTagV3App(
                        false,
                        mac!!,
                        screenId!!,
                        TagBindLoadHandlerB(this@TagBindFiveSideFragmentMy)
                    )
                    .collect(TagBindResultCollectorB(this@TagBindFiveSideFragmentMy))
            }
            // 显示面选择，默认选择A面
            binding.llChoosePage.visibility = View.VISIBLE
            chooseSide(0)
        }

        // Starts its own coroutine right away, so the preview request runs alongside the binding
        // load, not after it.
        preview(mac!!)
    }

    /**
     * Does anything only offline and when macAddress is non-null; it then disconnects that address
     * through MTValtaTiaManager.
     */
    private fun disConnectTag() {
        if (isOffLine) {
            macAddress?.let {
                LogUtil.e("onDestroy macAddress=$it")
                MTValtaTiaManager.getInstance().disConnect(it)
            }
        }
    }

    /**
     * Maps the template side key to the tab index. Any unknown key falls back to 0, side A.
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
     * Online, or offline with a live connection, saves at once. Offline without a connection, it
     * polls connectSuccess. For example, if the connection succeeds at 4.2 s, the check at 5 s
     * finds it, closes the dialog and saves.
     */
    private fun judgeIsConnect() {
        if (isOffLine) {
            if (!isConnect()) {
                val progressString = getString(StringResources.connecting)
                showLoadingDialog(progressString)
                // Poll the connection state once a second for up to 30 seconds before saving
                lifecycleScope.launch {
                    // cost goes 1000, 2000, … 30000; after the thirtieth check fails, the loop
                    // ends and the timeout toast is shown.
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

    private fun preview(mac: String) {
        // The dialog is shown before the coroutine starts.
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            // Both the preview list and an error message close the dialog and lay out the sides.
            tagViewModel.preview(mac, BaseApplication.storeId, TagPreviewLoadHandler(this@TagBindFiveSideFragmentMy))
                .collect(TagPreviewResultCollector(this@TagBindFiveSideFragmentMy))
        }
    }

    /**
     * Hides all ten template and placeholder views, then reveals one for the given index: the
     * TemplateView if that side has demo data, otherwise its placeholder. For example, index 2
     * with empty demaDataC leaves only templateEmptyLayoutC visible. An index outside 0 to 4
     * leaves everything hidden.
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

    /** Opens the data editor for one side (0 to 4 for A to E); its result (1002) goes back to that side. */
    private fun modifyData(pos: Int, goods: DataItemData?) {
        // Stored before navigating so that setFragmentResult_KEY_MODIFY_DATA picks the same side.
        modifyDataPos = pos
        navigateForResult(
            "/CloudTag_data/SingleDataModify",
            Bundle().apply {
                putParcelable("dataItemData", goods)
                // The field list is copied into an ArrayList because putParcelableArrayList takes
                // one. A null list becomes an empty one.
                putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
            },
            1002
        )
    }

    /**
     * Request codes: 1000 data picked, 1001 template picked, 1002 data edited, 1003 transfer
     * finished, 1004 gateway picked. Any other code is ignored.
     */
    override fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        when (requestCode) {
            1000 -> setFragmentResult_KEY_BIND(resultBundle)
            1001 -> setFragmentResult_KEY_SELECT_TEMPLATE(resultBundle)
            1002 -> setFragmentResult_KEY_MODIFY_DATA(resultBundle)
            1003 -> setFragmentResult_KEY_Finish(resultBundle)
            1004 -> setFragmentResult_KEY_SELECT_GATEWAY(resultBundle)
        }
    }


    /**
     * Each branch returns after handling its id, so one click does exactly one action.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ll_change_data_a) {
            // Stored before navigating so that result 1000 goes to side A. The data list opens in
            // its update mode.
            chooseDataPos = 0
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            navigateForResult("/CloudTag_data/List", bundle, 1000)
            return
        }
        if (id == R.id.ll_change_data_b) {
            chooseDataPos = 1
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            navigateForResult("/CloudTag_data/List", bundle, 1000)
            return
        }
        if (id == R.id.ll_change_data_c) {
            chooseDataPos = 2
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            navigateForResult("/CloudTag_data/List", bundle, 1000)
            return
        }
        if (id == R.id.ll_change_data_d) {
            chooseDataPos = 3
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            navigateForResult("/CloudTag_data/List", bundle, 1000)
            return
        }
        if (id == R.id.ll_change_data_e) {
            chooseDataPos = 4
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            navigateForResult("/CloudTag_data/List", bundle, 1000)
            return
        }
        // The template picker needs a screen. Without screenId, a toast is shown and nothing
        // opens.
        if (id == R.id.ll_change_template_a) {
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                // The side key is sent out with the request. The result handler reads the same key
                // to choose the side, and falls back to side A when it is absent.
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                // The current template id may be null when the side has none yet.
                putString("key_bind_template", templateIdA)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        if (id == R.id.ll_change_template_b) {
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_B")
                putString("key_bind_template", templateIdB)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        if (id == R.id.ll_change_template_c) {
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_C")
                putString("key_bind_template", templateIdC)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        if (id == R.id.ll_change_template_d) {
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_D")
                putString("key_bind_template", templateIdD)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        if (id == R.id.ll_change_template_e) {
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_E")
                putString("key_bind_template", templateIdE)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        // The bind button goes through the connection check, which calls save when ready.
        if (id == R.id.btn_label) {
            judgeIsConnect()
            return
        }
        // Switching tabs restyles the tabs and shows that side's template or placeholder.
        if (id == R.id.tv_a) {
            chooseSide(0)
            resetTemplateView(0)
            return
        }
        if (id == R.id.tv_b) {
            chooseSide(1)
            resetTemplateView(1)
            return
        }
        if (id == R.id.tv_c) {
            chooseSide(2)
            resetTemplateView(2)
            return
        }
        if (id == R.id.tv_d) {
            chooseSide(3)
            resetTemplateView(3)
            return
        }
        if (id == R.id.tv_e) {
            chooseSide(4)
            resetTemplateView(4)
        } else if (id == R.id.ll_change_gateway) {
            val bundle = Bundle()
            bundle.putString("SELECT_GATEWAY", gatewayMac)
            navigateForResult("/CloudTag_tag/BelongGatewayList", bundle, 1004)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("TagBindFragment onDestroy")
        // disConnectTag checks isOffLine again, so online it has no effect either way.
        if (isOffLine) {
            disConnectTag()
        }
        // Clears the cache that setFragmentResult_KEY_SELECT_TEMPLATE reads template data from.
        TemplateDataManager.clearAll()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        val data = ConstantData
        // Puts back a store id held in ConstantData.tempStoreId, then empties it so the restore
        // happens only once.
        if (!TextUtils.isEmpty(data.tempStoreId)) {
            BaseApplication.storeId = data.tempStoreId
            data.tempStoreId = ""
        }
        LogUtil.e("TagBindFragment onDestroyView")
    }


    override fun onDetach() {
        super.onDetach()
        LogUtil.e("TagBindFragment onDetach")
    }


    /**
     * The bundle must contain "key_update_data". The item is stored at once for the side in
     * chooseDataPos, while the data views and the preview each wait for RESUMED. The data-view
     * coroutine is launched first.
     */
    fun setFragmentResult_KEY_BIND(bundle: Bundle) {
        val data = bundle.getParcelable<DataItemData>("key_update_data")!!
        when (chooseDataPos) {
            0 -> {
                dataItemDataA = data
                lifecycleScope.launchWhenResumed {
                    updateDataA(data)
                }
                selectDataA(data)
            }
            1 -> {
                dataItemDataB = data
                lifecycleScope.launchWhenResumed {
                    updateDataB(data)
                }
                selectDataB(data)
            }
            2 -> {
                dataItemDataC = data
                lifecycleScope.launchWhenResumed {
                    updateDataC(data)
                }
                selectDataC(data)
            }
            3 -> {
                dataItemDataD = data
                lifecycleScope.launchWhenResumed {
                    updateDataD(data)
                }
                selectDataD(data)
            }
            4 -> {
                dataItemDataE = data
                lifecycleScope.launchWhenResumed {
                    updateDataE(data)
                }
                selectDataE(data)
            }
        }
    }


    /**
     * The bundle is not read; finishing only calls the listener, if one was set.
     */
    fun setFragmentResult_KEY_Finish(bundle: Bundle) {
        listener?.onclick()
    }


    /**
     * Unlike the data-list result, the data views update at once here and only the preview waits
     * for RESUMED. The bundle must contain "key_modify_data".
     */
    fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle) {
        val data = bundle.getParcelable<DataItemData>("key_modify_data")!!
        when (modifyDataPos) {
            0 -> {
                dataItemDataA = data
                updateDataA(data)
                selectDataA(dataItemDataA!!)
            }
            1 -> {
                dataItemDataB = data
                updateDataB(data)
                selectDataB(dataItemDataB!!)
            }
            2 -> {
                dataItemDataC = data
                updateDataC(data)
                selectDataC(dataItemDataC!!)
            }
            3 -> {
                dataItemDataD = data
                updateDataD(data)
                selectDataD(dataItemDataD!!)
            }
            4 -> {
                dataItemDataE = data
                updateDataE(data)
                selectDataE(dataItemDataE!!)
            }
        }
    }


    /**
     * The bundle must contain a gateway item. A null mac shows an empty label and sets gatewayMac
     * back to null.
     */
    fun setFragmentResult_KEY_SELECT_GATEWAY(bundle: Bundle) {
        val item = bundle.getParcelable<GatewayItem>("key_update_gateway")!!
        val tvGatewayMac: TextView = binding.tvGatewayMac
        tvGatewayMac.text = item.mac ?: ""
        gatewayMac = item.mac
    }


    /**
     * Looks up the picked template in TemplateDataManager's cache. A missing id, a cache miss or
     * an unknown side key all end with the empty-data toast. Once resumed, it highlights the side,
     * updates its screen info and the name list, refreshes the template id and name, renders the
     * template or fetches it again, and sets the visibility.
     */
    fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle) {
        val side = bundle.getString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
        val id = bundle.getString("key_update_template_id")
        val result = id?.let { TemplateDataManager.getCachedTemplateData(it) }

        val ctx = result
            ?.let { createScreenContext(side!!, it) }

        if (result == null || ctx == null) {
            ToastUtil.showToast(getString(StringResources.empty_data).toString())
            return
        }

        lifecycleScope.launchWhenResumed {
            chooseSide(getSideIndex(ctx.side))
            updateSideTemplate(ctx.screenInfo, result)
            ctx.updateTemplate()
            selectTemplate(ctx, result)
            ctx.resetTemplateView()
        }
    }


    /**
     * Runs TempUtil.transPreview on the Default dispatcher and returns its result. requireContext
     * needs the fragment to still be attached when the block runs.
     */
    suspend fun transPreview(map: HashMap<String, Pair<String, String>>) =

        withContext(Dispatchers.Default) {
            TempUtil.transPreview(requireContext(), map)
        }
}
