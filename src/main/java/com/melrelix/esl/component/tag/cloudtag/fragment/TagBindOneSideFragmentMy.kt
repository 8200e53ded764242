/*
 * Lets the user bind one tag screen to a template and to either one data record or several
 * records, then saves the binding and, when offline, fetches image data and opens a transfer
 * screen with it. initView reads the arguments, checks whether multi-data templates are supported
 * and loads the current binding, which updateSingleOrMutile splits into the single-data state
 * (suffix A) or the per-slot multi-data state (suffix M). Picker screens are opened with
 * navigateForResult, and their bundles come back through onActivityResultReceived under request
 * codes 1000 to 1004; each handler updates state and re-renders the preview. isSingleData decides
 * which set of state the handlers and save use.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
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
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagBindOneSideBinding
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import app.res2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the click listener for its own layout buttons and as the receiver for results from the
 * screens it opens with navigateForResult.
 */
class TagBindOneSideFragmentMy : TagBindAutoConnectFragment(R.layout.tag_fragment_tag_bind_one_side), View.OnClickListener,
    ActivityResultReceiver {

    /**
     * Read from the arguments in initView. brush and the offline load require it to be non-null,
     * and it is sent as key_next_data when a template is picked.
     */
    private var screenId: String? = null
    /**
     * Set only by a gateway pick (result 1004). The online binding calls receive it as it stands,
     * possibly null.
     */
    private var gatewayMac: String? = null
    /**
     * Read only when offline. brush sends an empty string when it is absent.
     */
    private var firmwareVersion: String? = null

    /**
     * When this flag or isOffLine is true, data rows show a detail panel with a modify button
     * instead of the plain ID text.
     */
    private var isNFC = false
    private var isShowGateWay = false

    lateinit var templateViewA: TemplateView
    lateinit var templateViewM: TemplateView

    lateinit var templateEmptyLayoutA: LinearLayout
    private lateinit var llChangeDataA: LinearLayout
    private lateinit var includeShow: LinearLayout

    /**
     * Defaults to true and is toggled only by doubleSame and doubleDifferent. It chooses which
     * checks and binding call save runs, and whether data results go to the A state or to a slot.
     */
    private var isSingleData = true
    /**
     * Set from whether requestTemplateList returned code 200. When false, multi mode is refused
     * and a multi template falls back to the single layout.
     */
    private var isSupportMuti = false

    private var dataIdA: String? = null
    private var templateIdA: String? = null
    private var demaDataA: String? = null
    private var goodsA: DataItemData? = null
    var fieldDataList: List<FieldItem>? = null
    private var previewA: HashMap<String, Pair<String, String>>? = null

    /**
     * chooseDataPos is the row whose change-data button was tapped (result 1000). modifyDataPos is
     * the row whose modify button was tapped (result 1002).
     */
    private var chooseDataPos = 0
    private var modifyDataPos = 0
    /**
     * Row views from the most recent addView call, indexed like the M lists. updateDataIDNameM
     * reads this list by position, so the rows must exist before a multi-mode data result arrives.
     */
    private var additems: ArrayList<LinearLayout>? = null
    private var itemCount: Int? = null

    /**
     * Per-slot multi-data state, with each list preallocated to 30 entries so that slots can be
     * assigned by index. An empty string, a null or an empty map marks an unfilled slot.
     */
    private var dataIdM = ArrayList<String>(List(30) { "" })
    private var templateIdM: String? = null
    private var demaDataM: String? = null
    private var goodsM = ArrayList<DataItemData?>(List<DataItemData?>(30) { null })
    private var previewM = ArrayList<HashMap<String, Pair<String, String>>>(List(30) { HashMap<String, Pair<String, String>>() })

    private var deviceViewModel: DeviceViewModel? = null
    private var mutilQueryTagBinds: List<QueryTagBind>? = null
    /**
     * The number of data slots the multi template needs, taken from templateGet. save checks and
     * sends exactly this many IDs.
     */
    private var multivaluesCount = 0
    /**
     * Set only by newInstance and called when the transfer screen returns.
     */
    private var listener: TagBindNewFragmentMy.onClickListener? = null

    private val binding by FragmentBindingDelegate(TagFragmentTagBindOneSideBinding::class.java)

    /**
     * Replaces every row in parentLayout with count new rows and rebuilds additems to match; count
     * must be non-null. A row's change-data tap stores its index in chooseDataPos and opens the
     * data list (request 1000). In offline or NFC mode, its modify tap stores modifyDataPos and
     * opens the editor on goodsM at that index (request 1002). When items has an entry for the
     * slot, that entry's goods ID is copied into dataIdM and shown on the row.
     */
    private fun addView(
        count: Int?,
        items: ArrayList<DataItemData?>?,
        parentLayout: LinearLayout
    ) {
        itemCount = count
        parentLayout.removeAllViews()
        additems = ArrayList()
        for (i in 0 until count!!) {
            val view = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.tag_item_tag_bind_datas,
                    parentLayout,
                    false
                ) as LinearLayout
            val tvDataTextA = view.findViewById<TextView>(R.id.tv_data_text_a)
            val tvIdA = view.findViewById<TextView>(R.id.tv_id_a)
            val dataDetailA = view.findViewById<LinearLayout>(R.id.item_data_detail_a)
            val llChangeData = view.findViewById<LinearLayout>(R.id.ll_change_data)
            val modifyDataBtn = dataDetailA.findViewById<TextView>(R.id.modify_data_btn)
            val tvDataLabel = dataDetailA.findViewById<TextView>(R.id.tv_data_label_1)
            // Rows are numbered from 1 for display, so index 0 shows the placeholder formatted
            // with 1.
            val dataText =
                resources.getString(StringResources.data_selection_with_placeholder)
                    .format(i + 1)
            tvDataTextA.text = dataText
            // The lambda captures i, so each row writes its own slot index when tapped.
            llChangeData.setOnClickListener(ClickProxy {
                // A multi template must be chosen before any slot can take data.
                if (TextUtils.isEmpty(templateIdM)) {
                    ToastUtil.showToast(getString(StringResources.no_select_template))
                    return@ClickProxy
                }
                chooseDataPos = i
                navigateForResult(
                    "/CloudTag_data/List",
                    Bundle().apply {
                        putString("type_operation", "type_update_data")
                    },
                    1000
                )
            })
            if (isOffLine || isNFC) {
                tvIdA.visibility = View.INVISIBLE
                dataDetailA.visibility = View.VISIBLE
                modifyDataBtn.setOnClickListener(ClickProxy {
                    modifyDataPos = i
                    navigateForResult(
                        "/CloudTag_data/SingleDataModify",
                        Bundle().apply {
                            putParcelable("dataItemData", goodsM[i])
                            putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
                        },
                        1002
                    )
                })
            } else {
                tvIdA.visibility = View.VISIBLE
                dataDetailA.visibility = View.GONE
            }
            // Callers pass goodsM, which always has 30 entries, so every slot up to 30 enters this
            // branch, including unfilled null entries. dataIdM falls back to an empty string when
            // no ID comes back.
            if (items != null && items.size > 0 && i < items.size) {
                val item = items[i]
                val goodsID: String? = TempUtil.getGoodsID(item)
                dataIdM[i] = goodsID ?: ""
                if (isOffLine || isNFC) {
                    if (TempUtil.hasGoodsID(item)) {
                        dataDetailA.visibility = View.VISIBLE
                    } else {
                        dataDetailA.visibility = View.GONE
                    }
                    tvDataLabel.text = if (TextUtils.isEmpty(goodsID)) "" else "ID：" + goodsID
                } else {
                    tvIdA.visibility = View.VISIBLE
                    dataDetailA.visibility = View.GONE
                    tvIdA.text = if (TextUtils.isEmpty(goodsID)) "" else "ID：" + goodsID
                }
            }
            additems!!.add(view)
            parentLayout.addView(view)
        }
    }

    /**
     * Fetches the image data for this tag, stores the first image in the shared ConstantData
     * fields and opens the transfer screen with request 1003. The shared fields are reset first,
     * so a failed request leaves no image from an earlier run behind. A non-200 code or an empty
     * image list stops with a toast and does not navigate. mac and screenId must be non-null.
     */
    private suspend fun brush() {
        ConstantData.run {
            brushImageAData = null
            brushImageBData = null
            isSameTemplateImage = false
            isCompressA = true
            isCompressB = true
        }
        showLoadingDialog(getString(StringResources.fetching_image_data))
        val localBrushResult = tagViewModel.getSingleTagBrushData(
            mac!!,
            BaseApplication.storeId,
            screenId!!,
            firmwareVersion.orEmpty()
        )
        dismissLoadingDialog()
        if (localBrushResult.code != 200) {
            ToastUtil.showToast(localBrushResult.msg)
            return
        }
        val brushImageData = localBrushResult.data?.data
        // When the server sends a message, it is appended after the generic error text, giving
        // "<error text>:<message>".
        if (brushImageData.isNullOrEmpty()) {
            val errorMsg =
                localBrushResult.data?.message?.let { "${getString(StringResources.error_data)}:$it" }
                    ?: getString(StringResources.error_data)
            ToastUtil.showToast(errorMsg)
            return
        }
        // Only the first image is used, and the B side is cleared, because the transfer is started
        // with sides = 1.
        val brushImageItem = brushImageData[0]
        ConstantData.run {
            brushImageAData = brushImageItem.raw.base
            brushImageBData = null
            isSameTemplateImage = false
            TempUtil.setCompressA(brushImageItem)
        }
        isStopReconnect = true
        navigateForResult(
            "/CloudTag_tag/TransferData",
            bundleOf(
                "sides" to 1,
                "mac" to mac,
                "macAddress" to MacFormatUtils.macToMacAddress(mac!!)
            ),
            1003
        )
    }

    /**
     * Opens the editor on goodsA, passing the field list, with request 1002. The edited record
     * reaches modifyDataA only while isSingleData is still true.
     */
    private fun clickModifyDataA() {
        val bundle = Bundle()
        bundle.putParcelable("dataItemData", goodsA)
        bundle.putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
        navigateForResult(
            "/CloudTag_data/SingleDataModify",
            bundle,
            1002
        )
    }

    /**
     * Turns each dataArray entry into a preview entry with an empty first part and the value as
     * the second part. For example, key "price" with value "9.9" becomes price -> ("", "9.9"). A
     * repeated key keeps the last value.
     */
    private fun dataItemDataToPreview(itemData: DataItemData): HashMap<String, Pair<String, String>> {
        val preview = HashMap<String, Pair<String, String>>(itemData.dataArray.size)
        itemData.dataArray.forEach {
            preview[it.key] = Pair("", it.value)
        }
        return preview
    }

    /**
     * Acts only when offline and when macAddress is known; otherwise it returns without doing
     * anything.
     */
    private fun disConnectTag() {
        if (!isOffLine) {
            return
        }
        val macAddress = macAddress ?: return
        LogUtil.e("onDestroy macAddress=$macAddress")
        MTValtaTiaManager.getInstance().disConnect(macAddress)
    }

    /**
     * Switches the screen to multi-data mode: it checks the multiple icon, hides the single data
     * and template rows, shows the slot rows and templateViewM, and re-renders from demaDataM and
     * previewM. It does not rebuild the rows; addView does that.
     */
    private fun doubleDifferent() {
        includeShow.findViewById<ImageView>(R.id.img_single).background =
            resources.getDrawable(R.drawable.vector_drawable_cb_n)
        includeShow.findViewById<ImageView>(R.id.img_multiple).background =
            resources.getDrawable(R.drawable.vector_drawable_cb_s)
        isSingleData = false
        llChangeDataA.visibility = View.GONE
        binding.itemDataDetailA.root.visibility = View.GONE
        binding.llMutilContent.visibility = View.VISIBLE
        binding.llChangeTemplateA.visibility = View.GONE
        binding.llChangeTemplateM.visibility = View.VISIBLE
        templateViewA.visibility = View.GONE;
        templateViewM.visibility = View.VISIBLE;
        refreshTemplateViewM(demaDataM.orEmpty(), previewM)
    }

    /**
     * Switches the screen to single-data mode. The detail panel is shown only in offline or NFC
     * mode and only when dataIdA is non-empty; otherwise the plain ID text is shown.
     */
    private fun doubleSame() {
        includeShow.findViewById<ImageView>(R.id.img_single).background =
            resources.getDrawable(R.drawable.vector_drawable_cb_s)
        includeShow.findViewById<ImageView>(R.id.img_multiple).background =
            resources.getDrawable(R.drawable.vector_drawable_cb_n)
        isSingleData = true
        llChangeDataA.visibility = View.VISIBLE
        binding.llChangeTemplateA.visibility = View.VISIBLE
        binding.llChangeTemplateM.visibility = View.GONE
        templateViewA.visibility = View.VISIBLE;
        templateViewM.visibility = View.GONE;
        if (isOffLine || isNFC) {
            binding.tvIdA.visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(dataIdA)) {
                binding.itemDataDetailA.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailA.root.visibility = View.GONE
            }
        } else {
            binding.tvIdA.visibility = View.VISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
        }
        binding.llMutilContent.visibility = View.GONE
        refreshTemplateViewA(demaDataA.orEmpty(), previewA)
    }

    /**
     * Online, it saves at once. Offline, it first waits for the tag connection and gives up after
     * a timeout.
     */
    private fun judgeIsConnect() {
        if (!isOffLine) {
            save()
            return;
        }
        if (!isConnect()) {
            showLoadingDialog(getString(StringResources.connecting))
            // Poll the connection state every second for up to 30 seconds
            lifecycleScope.launch {
                var time = 0L
                val totalTime = 30000L
                val interval = 1000L
                // The timeout is checked before each wait, so the loop sleeps at most 30 times.
                // connectSuccess is read after each one-second delay, so a connection made at 2.5
                // s is seen at 3 s and saving starts then.
                do {
                    if (time >= totalTime) {
                        dismissLoadingDialog()
                        ToastUtil.showToast(getString(StringResources.timed_out))
                        return@launch
                    }
                    delay(interval)
                    time += interval
                } while (!connectSuccess)
                dismissLoadingDialog()
                save()
            }
        } else {
            save()
        }
    }

    /**
     * Stores the edited record as the single record, rebuilds its preview, updates the ID display
     * and re-renders.
     */
    private fun modifyDataA(itemData: DataItemData) {
        goodsA = itemData;
        previewA = dataItemDataToPreview(itemData)
        updateDataIDNameA(itemData)
        refreshTemplateViewA(demaDataA.orEmpty(), previewA)
    }

    /**
     * Writes the edited record into slot modifyDataPos, so that value must still refer to the row
     * whose modify button was tapped.
     */
    private fun modifyDataM(itemData: DataItemData) {
        goodsM[modifyDataPos] = itemData
        previewM[modifyDataPos] = dataItemDataToPreview(itemData)
        updateDataIDNameM(itemData, modifyDataPos, additems!!)
        refreshTemplateViewM(demaDataM.orEmpty(), previewM)
    }

    /**
     * launchWhenResumed defers applyTemplateViewA until the fragment is resumed, so a result
     * delivered while a picker is on top renders once this screen is back.
     */
    private fun refreshTemplateViewA(demoData: String, preview: HashMap<String, Pair<String, String>>?) {
        lifecycleScope.launchWhenResumed {
            applyTemplateViewA(demoData, preview)
        }
    }

    private fun refreshTemplateViewM(demoData: String, previews: ArrayList<HashMap<String, Pair<String, String>>>) {
        lifecycleScope.launchWhenResumed {
            applyTemplateViewM(demoData, previews)
        }
    }

    /**
     * Validates the current mode, then binds. Multi mode needs templateIdM and a non-empty ID in
     * each of the first multivaluesCount slots; single mode needs templateIdA and dataIdA.
     * Offline, it binds without brushing and then calls brush. Online, it binds with gatewayMac
     * and navigates up when msgCode is 200, showing the server message in either case.
     */
    private fun save() {
        if (!isSingleData) {
            if (templateIdM == null) {
                ToastUtil.showToast(getString(StringResources.template_data_cannot_be_empty))
                return
            }
            for (i in 0 until multivaluesCount) {
                // The slot is reported counting from 1, so an empty slot at index 1 produces a
                // toast naming slot 2.
                if (TextUtils.isEmpty(dataIdM[i])) {
                    var pos = i
                    pos++
                    ToastUtil.showToast(
                        resources.getString(StringResources.data_id_cannot_be_empty_placeholder)
                            .format(pos)
                    )
                    return
                }
            }
        } else {
            if (templateIdA == null) {
                ToastUtil.showToast(getString(StringResources.template_data_cannot_be_empty))
                return
            }
            if (dataIdA == null) {
                ToastUtil.showToast(getString(StringResources.data_id_cannot_be_empty))
                return
            }
        }
        // Copies the first multivaluesCount slot IDs in order; for example, a count of 2 gives
        // [dataIdM[0], dataIdM[1]].
        val dataIds = ArrayList<String>(List(multivaluesCount) { "" })
        for (i in 0 until multivaluesCount) {
            dataIds[i] = dataIdM[i];
        }
        if (isOffLine) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (!isSingleData) {
                    showLoadingDialog()
                    val result1 =
                        tagViewModel.bindMultiDataNoBrush(
                            screenId!!,
                            dataIds,
                            mac,
                            DemoIdMap(templateIdM!!, null)
                        )
                    dismissLoadingDialog()
                    if (result1.msgCode != 200) {
                        ToastUtil.showToast(result1.msg)
                        return@launch
                    }
                } else {
                    showLoadingDialog()
                    val result1 =
                        tagViewModel.labelTemplateBinding(
                            mac!!,
                            BaseApplication.storeId,
                            dataIdA!!,
                            false,
                            templateIdA!!,
                            ""
                        )
                    dismissLoadingDialog()
                    // The single-data offline binding can return null, which is reported as a data
                    // error before the code is checked.
                    if (result1 == null) {
                        ToastUtil.showToast(getString(StringResources.error_data))
                        return@launch
                    }
                    if (result1.code != 200) {
                        ToastUtil.showToast(result1.msg)
                        return@launch
                    }
                }
                // Reached only when the binding step succeeded; every failure above returns first.
                brush()
            }

        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                if (!isSingleData) {
                    showLoadingDialog()
                    val result1 = tagViewModel.bindMultiData(
                        dataIds,
                        mac,
                        DemoIdMap(templateIdM!!, null),
                        gatewayMac
                    )
                    dismissLoadingDialog()
                    // Leaves the screen only on success, but the server message is shown for both
                    // outcomes.
                    if (result1.msgCode == 200) {
                        navigateUp()
                    }
                    ToastUtil.showToast(result1.msg)
                } else {
                    showLoadingDialog()
                    val result1 = tagViewModel.tagBindUpdate(
                        dataIdA,
                        mac,
                        DemoIdMap(templateIdA!!, null), gatewayMac
                    )
                    dismissLoadingDialog()
                    if (result1.msgCode == 200) {
                        navigateUp()
                    }
                    ToastUtil.showToast(result1.msg)
                }
            }
        }
    }

    /**
     * Sets dataIdA from the record and shows it. In offline or NFC mode with a non-empty ID, the
     * plain text is swapped for the detail panel, its modify button and its label.
     */
    private fun updateDataIDNameA(goods: DataItemData) {
        dataIdA = TempUtil.getGoodsID(goods)
        binding.tvIdA.text = if (TextUtils.isEmpty(dataIdA)) "" else "ID：$dataIdA"
        if (isOffLine || isNFC) {
            if (!TextUtils.isEmpty(dataIdA)) {
                binding.itemDataDetailA.root.visibility = View.VISIBLE
                binding.itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
                binding.itemDataDetailA.tvDataLabel1.text = "ID：$dataIdA"
                binding.tvIdA.visibility = View.INVISIBLE
            } else {
                binding.tvIdA.visibility = View.VISIBLE
            }
        } else {
            binding.tvIdA.visibility = View.VISIBLE
        }
    }

    /**
     * Records the slot's ID in dataIdM and updates that row's text. pos must be a valid index into
     * items, which is additems from addView. In offline or NFC mode, the detail panel is shown
     * only when the ID is non-empty.
     */
    private fun updateDataIDNameM(goods: DataItemData, pos: Int, items: ArrayList<LinearLayout>) {
        val id = TempUtil.getGoodsID(goods)
        dataIdM[pos] = id.orEmpty();
        val item = items[pos]
        val tvIDm = item.findViewById<TextView>(R.id.tv_id_a)
        val llDataDetail = item.findViewById<LinearLayout>(R.id.item_data_detail_a)
        val tvDataLabel = llDataDetail.findViewById<TextView>(R.id.tv_data_label_1)
        tvIDm.text = if (TextUtils.isEmpty(id)) "" else "ID：$id"
        if (isOffLine || isNFC) {
            tvDataLabel.text = if (TextUtils.isEmpty(id)) "" else "ID：$id"
            if (!TextUtils.isEmpty(id)) {
                llDataDetail.visibility = View.VISIBLE
            } else {
                llDataDetail.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the chosen multi template, stores its ID, data and name, switches to multi mode and
     * rebuilds the rows to the template's slot count from the current goodsM, so records already
     * in the slots carry over. If multi is unsupported, it shows a toast and falls back to the
     * single layout after the rows are built.
     */
    private fun updateMutile(uuid: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val dataRes = tagViewModel.templateGet(uuid)
            dismissLoadingDialog()
            if (dataRes.code == 200) {
                templateIdM = dataRes.data?.demoId
                demaDataM = dataRes.data?.demoData
                binding.tvTemplateNameM.text = dataRes.data?.demoName

                doubleDifferent()

                multivaluesCount = dataRes.data?.multivaluesCount ?: 0
                addView(dataRes.data?.multivaluesCount, goodsM, binding.llMutilContent)
                if (!isSupportMuti) {
                    ToastUtil.showToast(getString(StringResources.platform_version_too_low))
                    doubleSame()
                }
            } else {
                ToastUtil.showToast(dataRes.msg)
            }
        }
    }

    /**
     * Fetches only the template data for a single template whose cached copy lacked it. No dialog
     * is shown, and a failed request is silently ignored.
     */
    private fun updateSingle(uuid: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val dataRes = tagViewModel.templateGet(uuid)
            if (dataRes.code == 200) {
                demaDataA = dataRes.data?.demoData
                refreshTemplateViewA(demaDataA.orEmpty(), previewA)
            }
        }
    }

    /**
     * Loads the bound template and splits on templateType: 0 fills the single state, 1 fills the
     * multi state, and any other value changes nothing. In single mode, the preview starts from
     * the template's own previewing and is replaced by the first bound record when binds are
     * given. In multi mode, bind i fills slot i.
     */
    internal fun updateSingleOrMutile(
        uuid: String,
        myQueryTagBinds: List<QueryTagBind>?
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val dataRes = tagViewModel.templateGet(uuid)
            dismissLoadingDialog()
            if (dataRes.code == 200) {
                if (dataRes.data?.templateType == 0) {
                    if (dataRes.data?.previewing != null) {
                        previewA = TempUtil.previewingToPreview(dataRes.data?.previewing!!)
                    }
                    templateIdA = dataRes.data?.demoId
                    demaDataA = dataRes.data?.demoData
                    binding.tvTemplateNameA.text = dataRes.data?.demoName

                    if (myQueryTagBinds != null) {
                        // Requires the list to be non-empty and its first entry to have non-null
                        // goods.
                        goodsA = myQueryTagBinds[0].goods
                        previewA = dataItemDataToPreview(goodsA!!)
                        updateDataIDNameA(myQueryTagBinds[0].goods!!)
                    }
                    doubleSame()
                } else if (dataRes.data?.templateType == 1) {
                    mutilQueryTagBinds = myQueryTagBinds;
                    templateIdM = dataRes.data?.demoId
                    demaDataM = dataRes.data?.demoData
                    binding.tvTemplateNameM.text = dataRes.data?.demoName
                    if (mutilQueryTagBinds != null) {
                        // Only as many slots as there are binds are filled; later slots keep their
                        // earlier contents.
                        for (i in mutilQueryTagBinds!!.indices) {
                            goodsM[i] = mutilQueryTagBinds!![i].goods!!
                            previewM[i] = dataItemDataToPreview(goodsM[i]!!)
                        }
                    }
                    multivaluesCount = dataRes.data?.multivaluesCount ?: 0
                    addView(dataRes.data?.multivaluesCount, goodsM, binding.llMutilContent)
                    doubleDifferent()
                    // An unsupported multi binding is still loaded into the M state but is
                    // displayed in the single layout.
                    if (!isSupportMuti) {
                        ToastUtil.showToast(getString(StringResources.platform_version_too_low))
                        doubleSame()
                    }
                }
            } else {
                ToastUtil.showToast(dataRes.msg)
            }
        }
    }

    /**
     * Returns without rendering when demaData is empty. Otherwise the preview is passed through
     * TempUtil.transPreview before TemplateUtil.renderTemplate draws it into teTemplate.
     */
    internal fun updateTemplateViewA(teTemplate: TemplateView,demaData: String,templateId: String,preview: Map<String, Pair<String, String>>?) {
        if (TextUtils.isEmpty(demaData)) {
            eLog("没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val translatePreview = TempUtil.transPreview(requireContext(), preview)
            TemplateUtil.renderTemplate(teTemplate, demaData, templateId, translatePreview, -1, false)
        }
    }

    /**
     * Works like updateTemplateViewA but translates and renders one preview per slot through
     * renderPreviews.
     */
    internal fun updateTemplateViewM(teTemplate: TemplateView,demaData: String,templateId: String,previews: ArrayList<HashMap<String, Pair<String, String>>>) {
        if (TextUtils.isEmpty(demaData)) {
            eLog("没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val translatePreviews =TempUtil.transPreviews(requireContext(), previews)
            TemplateUtil.renderPreviews(teTemplate, demaData, templateId, translatePreviews, -1, false)
        }
    }

    companion object {
        /**
         * The listener is set only here; a fragment created any other way ignores the transfer
         * screen's result.
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindOneSideFragmentMy {
            val fragment = TagBindOneSideFragmentMy()
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * Reads the arguments, applies the same 21 dp side margins to both template views and wires
     * the click handlers. It then checks multi support and loads the tag's current binding, using
     * the offline or online loader.
     */
    override fun initView(view: View) {
        super.initView(view)
        screenId = requireArguments().getString("screenId")
        isNFC = requireArguments().getBoolean("isNFC", false)
        isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
        if (isShowGateWay) {
            binding.llGateway.visibility = View.VISIBLE;
        } else {
            binding.llGateway.visibility = View.GONE;
        }
        if (isOffLine ){
            firmwareVersion = requireArguments().getString("firmwareVersion")
        }
        templateViewA = view.findViewById(R.id.te_template_a)
        templateViewM = view.findViewById(R.id.te_template_m)
        // 21 dp is converted to pixels for the current screen density.
        val margin = DensityUtil.dip2px(requireContext(), 21F)
        templateViewA.setMarginStart(margin)
        templateViewA.setMarginEnd(margin)
        templateViewA.showNonStatic = false
        templateViewM.setMarginStart(margin)
        templateViewM.setMarginEnd(margin)
        templateViewM.showNonStatic = false

        templateEmptyLayoutA = binding.templateEmptyLayoutA
        llChangeDataA = binding.llChangeDataA

        binding.btnLabel.setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_data_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_m).setOnClickListener(ClickProxy(this))

        view.findViewById<LinearLayout>(R.id.ll_change_gateway).setOnClickListener(ClickProxy(this))

        includeShow = view.findViewById(R.id.include_show)
        includeShow.findViewById<RelativeLayout>(R.id.rl_single).setOnClickListener(ClickProxy(this))
        includeShow.findViewById<RelativeLayout>(R.id.rl_multiple).setOnClickListener(ClickProxy(this))

        binding.itemDataDetailA.modifyDataBtn.setOnClickListener(ClickProxy {
            clickModifyDataA()
        })

        deviceViewModel = initViewModel(DeviceViewModel::class.java)

        // isSupportMuti is set before the binding load begins, so anything that runs during that
        // load sees the final value.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val result = tagViewModel.requestTemplateList(screenId.orEmpty())
            dismissLoadingDialog()
            isSupportMuti = result.code == 200

            if (isOffLine) {
                showLoadingDialog()
                // The bound goods and template are shown, and a failure message is toasted. Offline
                // uses the V3 handler, which also needs screenId.
                tagViewModel.handleDataWithTagV3App(true, mac!!, screenId!!, TagBindOneSideFragmentMyInitViewLambda3(this@TagBindOneSideFragmentMy))
                    .collect(TagBindOneSideFragmentMyInitViewFlow4(this@TagBindOneSideFragmentMy))
            } else {
                // The online loader takes only the mac and does not need screenId.
                showLoadingDialog()
                tagViewModel.handleDataWithTag(true, mac!!, TagBindOneSideFragmentMyInitViewLambda1(this@TagBindOneSideFragmentMy))
                    .collect(TagBindOneSideFragmentMyInitViewFlow2(this@TagBindOneSideFragmentMy))
            }
        }
    }

    /**
     * Request codes map to results as follows: 1000 data pick, 1001 template pick, 1002 data edit,
     * 1003 transfer finished, 1004 gateway pick.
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

    override fun onClick(v: View) {
        when (v.id) {
            // A single template must be chosen before data can be picked.
            R.id.ll_change_data_a -> {
                if (TextUtils.isEmpty(templateIdA)) {
                    ToastUtil.showToast(getString(StringResources.no_select_template))
                    return
                }
                val bundle = Bundle()
                bundle.putString("type_operation", "type_update_data")
                navigateForResult(
                    "/CloudTag_data/List",
                    bundle,
                    1000
                )
            }

            // Requires screenId and sends the current single template ID with template type 0.
            R.id.ll_change_template_a -> {

                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(StringResources.no_screen_info))
                    return
                }
                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                bundle.putString("key_bind_template", templateIdA)
                bundle.putInt("key_template_type", 0)
                navigateForResult(
                    "/CloudTag_tag/TemplateListShowNew",
                    bundle,
                    1001
                )
            }

            R.id.ll_change_template_m -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(StringResources.no_screen_info))
                    return
                }
                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                // Only key_template_type (1 instead of 0) and the current ID differ from the
                // single-template branch.
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                bundle.putString("key_bind_template", templateIdM)
                bundle.putInt("key_template_type", 1)
                navigateForResult(
                    "/CloudTag_tag/TemplateListShowNew",
                    bundle,
                    1001
                )
            }

            // Saving goes through the connection check so that the offline binding runs only once
            // the tag is connected.
            R.id.btn_label -> {
                judgeIsConnect()
            }

            R.id.rl_single -> {
                doubleSame()
            }

            // Multi mode is refused while multi templates are unsupported.
            R.id.rl_multiple -> {
                if (!isSupportMuti) {
                    ToastUtil.showToast(getString(StringResources.platform_version_too_low))
                    return
                }
                doubleDifferent()
            }

            // Sends the current gatewayMac, possibly null, to the gateway list.
            R.id.ll_change_gateway -> {
                val bundle = Bundle()
                bundle.putString("SELECT_GATEWAY", gatewayMac)
                navigateForResult(
                    "/CloudTag_tag/BelongGatewayList",
                    bundle,
                    1004
                )
            }

            else -> {
            }
        }
    }

    /**
     * Disconnects the tag (offline only) and clears TemplateDataManager, the cache from which
     * template picks are read.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("TagBindFragment onDestroy")
        disConnectTag()
        TemplateDataManager.clearAll()
    }

    /**
     * Restores BaseApplication.storeId from ConstantData.tempStoreId when one is held, then
     * empties it so that a later destroy does not restore it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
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
     * Handles a data pick (request 1000), which must contain key_update_data. In single mode it
     * replaces the A record; otherwise it fills slot chooseDataPos, whose row must still exist in
     * additems.
     */
    fun setFragmentResult_KEY_BIND(bundle: Bundle) {
        val data = bundle.getParcelable<DataItemData>("key_update_data")!!
        if (isSingleData) {
            goodsA = data
            previewA = dataItemDataToPreview(data)
            updateDataIDNameA(data)
            refreshTemplateViewA(demaDataA.orEmpty(), previewA)
        } else {
            goodsM[chooseDataPos] = data
            previewM[chooseDataPos] = dataItemDataToPreview(data)
            updateDataIDNameM(data, chooseDataPos, additems!!)
            refreshTemplateViewM(demaDataM.orEmpty(), previewM)
        }
    }

    /**
     * Any result from the transfer screen calls the listener, and the bundle is ignored.
     */
    fun setFragmentResult_KEY_Finish(bundle: Bundle) {
        listener?.onclick()
    }

    /**
     * Requires key_modify_data and routes the record by the current mode.
     */
    fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle) {
        val data = bundle.getParcelable<DataItemData>("key_modify_data")!!
        if (isSingleData) {
            modifyDataA(data)
        } else {
            modifyDataM(data)
        }
    }

    /**
     * Shows the chosen gateway's mac and stores it for the online binding calls.
     */
    fun setFragmentResult_KEY_SELECT_GATEWAY(bundle: Bundle) {
        val data = bundle.getParcelable<GatewayItem>("key_update_gateway")!!
        binding.tvGatewayMac.text = data.mac.orEmpty();
        gatewayMac = data.mac
    }

    /**
     * The template pick returns only an ID, and the data is read from the TemplateDataManager
     * cache; a missing ID or cache entry produces an empty-data toast. In single mode the pick is
     * applied at once, with updateSingle fetching the template data when the cached copy has none.
     * In multi mode the template is always reloaded through updateMutile so the rows are rebuilt.
     */
    fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle) {
        val data =
            bundle.getString("key_update_template_id")?.let {
                TemplateDataManager.getCachedTemplateData(it)
            }
        if (data != null) {
            if (isSingleData) {
                templateIdA = data.demoId
                demaDataA = data.demoData
        binding.tvTemplateNameA.text =
            data.demoName.orEmpty()
                refreshTemplateViewA(demaDataA.orEmpty(), previewA)
                if (TextUtils.isEmpty(demaDataA)) {
                    updateSingle(data.demoId.orEmpty())
                }
            } else {
                updateMutile(data.demoId.orEmpty())
            }
        } else {
            ToastUtil.showToast(getString(StringResources.empty_data).orEmpty())
        }
    }
}
