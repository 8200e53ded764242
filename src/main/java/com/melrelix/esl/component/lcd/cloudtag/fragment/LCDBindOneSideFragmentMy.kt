/*
 * Lets the user bind one LCD tag, identified by its mac, to a template and to data, in either
 * single-data mode (the A fields) or multi-data mode (the M fields and their 30 slots);
 * isSingleData decides which set is read and saved. initView reads the arguments, sets up both
 * TemplateViews and the click handlers, then requests the tag's current binds, and
 * updateSingleOrMutile chooses the mode from the first bind. Taps open other screens through
 * navigateForResult with request codes 1000, 1002 and 1007, and onActivityResultReceived sends
 * each result back into the matching state and re-renders the preview. save checks the chosen
 * fields, submits them through LCDViewModel and finishes the activity when msgCode is 200.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdBindOneSideBinding
import com.melrelix.esl.component.lcd.cloudtag.util.LCDTemplateDataManager
import com.melrelix.esl.component.lcd.cloudtag.util.LCDUtils
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.CarouselInfo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.VideoInformation
import com.valnora.esl.valtatia_v3.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * listener is only called when result code 1003 arrives; implementing ActivityResultReceiver is
 * how results started by navigateForResult come back into onActivityResultReceived.
 */
class LCDBindOneSideFragmentMy(val listener: LCDBindNewFragmentMy.onClickListener) : MyBaseTagFragment(R.layout.lcd_fragment_lcd_bind_one_side), View.OnClickListener, ActivityResultReceiver {

    private val binding: LcdFragmentLcdBindOneSideBinding by FragmentBindingDelegate(LcdFragmentLcdBindOneSideBinding::class.java)

    /**
     * Set from the required "mac" argument in initView; used both for the initial bind query and
     * for the save request.
     */
    private lateinit var mac: String
    /**
     * Read from the arguments only when the tag is offline; otherwise it stays null.
     */
    private var firmwareVersion: String? = null
    private var screenId: String? = null
    private lateinit var llChangeDataA: LinearLayout
    private lateinit var tagViewModel: LCDViewModel
    private lateinit var includeShow: LinearLayout
    private lateinit var templateViewA: TemplateView
    lateinit var templateViewM: TemplateView
    lateinit var templateEmptyLayoutA: LinearLayout
    //标签是否离线, 默认否
    private var isOffLine: Boolean = false
    /**
     * Together with isOffLine, this switches data rows from plain ID text to a detail panel that
     * has a modify button.
     */
    private var isNFC: Boolean = false

    //单数据的类参数
    //模版Id
    private var templateIdA: String? = null
    /**
     * Template render data for single mode; when it is null or empty, refreshTemplateViewA shows
     * the empty layout instead of the template.
     */
    private var demaDataA: String? = null

    /**
     * Field key to Pair("", value), built by dataItemDataToPreview or, before any goods exist,
     * taken from the bound template's previewing data.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null

    //商品
    private var goodsA: DataItemData? = null

    //商品ID
    private var dataIdA: String? = null

    //多数据的类参数
    //模版Id
    private var templateIdM: String? = null
    private var demaDataM: String? = null
    //多数据Id
    private val dataIdM = ArrayList(List(30) { "" })

    //多数据商品
    private val goodsM = ArrayList<DataItemData?>(List(30) { null })
    /**
     * One preview map per slot; refreshTemplateViewM passes all 30 maps, not only the first
     * multivaluesCount.
     */
    private val previewM =
        ArrayList(List(30) { HashMap<String, Pair<String, String>>() })

    //多数据个数
    private var multivaluesCount: Int = 0

    //是否支持多数据
    private var isSupportMuti = true

    //单数据, 多数据
    private var isSingleData =
        true//false为多数据, true为单数据

    /**
     * Row whose "change data" was tapped; the result with code 1000 is written into this slot.
     */
    private var chooseDataPos: Int = 0

    /**
     * Row whose modify button was tapped; the result with code 1002 is written into this slot.
     */
    private var modifyDataPos: Int = 0

    private var mutilQueryTagBinds: List<LCDTagBind>? = null

    //轮播信息的list
    private var carouselInfoListA: List<CarouselInfo>? = null
    /**
     * Carousel lists are kept per mode, while videoInformationList is shared by both renders.
     */
    private var carouselInfoListM: List<CarouselInfo>? = null

    //视频信息的list
    private var videoInformationList: List<VideoInformation>? = null

    /**
     * Reads the arguments, sets up the two template views and the click handlers, then loads the
     * tag's current binding under a loading dialog.
     */
    override fun initView(view: View) {
        //接收参数，mac地址，屏幕Id，是否离线，是否NFC，固件版本
        mac = requireArguments().getString("mac")!!
        screenId = requireArguments().getString("screenId")
        isOffLine = requireArguments().getBoolean("isOffLine", false)
        isNFC = requireArguments().getBoolean("isNFC", false)
        if (isOffLine) {
            firmwareVersion = requireArguments().getString("firmwareVersion")
        }
        templateViewA = view.findViewById(R.id.te_template_a);
        templateViewM = view.findViewById(R.id.te_template_m);
        // Both template views get the same 21dp start and end margins, so the previews line up
        // whichever mode is shown.
        val marginSize = DensityUtil.dip2px(requireContext(), 21f)
        templateViewA.setMarginStart(marginSize)
        templateViewA.setMarginEnd(marginSize)
        templateViewA.setShowNonStatic(false)
        templateViewM.setMarginStart(marginSize)
        templateViewM.setMarginEnd(marginSize)
        templateViewM.setShowNonStatic(false)
        templateEmptyLayoutA = binding.templateEmptyLayoutA
        llChangeDataA = binding.llChangeDataA
        // Every ClickProxy(this) sends the tap to onClick, which tells views apart by id.
        binding.btnLabel.setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_data_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a)
            .setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_m)
            .setOnClickListener(ClickProxy(this))
        includeShow = view.findViewById<LinearLayout>(R.id.include_show)
        includeShow.findViewById<RelativeLayout>(R.id.rl_single).setOnClickListener(ClickProxy(this))
        includeShow.findViewById<RelativeLayout>(R.id.rl_multiple)
            .setOnClickListener(ClickProxy(this))
        binding.itemDataDetailA.modifyDataBtn.setOnClickListener(
            ClickProxy {
                clickModifyDataA()
            }
        )
        // The view model must exist before the launch below, which calls it.
        tagViewModel = initViewModel(LCDViewModel::class.java)

        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            //获取数据
            val flow =
                tagViewModel.requesLCDUnbind(
                    mac
                ) { lcdTagBinds, fieldItems ->
                    // 隐藏加载弹窗
                    dismissLoadingDialog()
                    // 将字段列表保存到一个变量中
                    fieldDataList = fieldItems
                    //列表不为空时更新单/多数据的显示
                    if (lcdTagBinds != null && lcdTagBinds.isNotEmpty() && lcdTagBinds.size > 0) {
                        updateSingleOrMutile(lcdTagBinds)
                    }
                }
            // 收集 Flow 的数据
            flow.collect {
                // 隐藏加载弹窗
                dismissLoadingDialog()
            }

        }


    }

    /**
     * Switches the screen to multi-data mode: swaps the checkbox icons, hides the single-data
     * widgets, shows the row container and the M template, and re-renders it from demaDataM. It
     * does not rebuild the rows; addView does that.
     */
    private fun doubleDifferent() {
        val img1View = includeShow.findViewById<ImageView>(R.id.img_single)
        img1View.background = resources.getDrawable(R.drawable.vector_drawable_cb_n)
        val img2View = includeShow.findViewById<ImageView>(R.id.img_multiple)
        img2View.background = resources.getDrawable(R.drawable.vector_drawable_cb_s)

        isSingleData = false

        llChangeDataA.visibility = View.GONE
        binding.itemDataDetailA.root.visibility = View.GONE
        binding.llMutilContent.visibility = View.VISIBLE

        binding.llChangeTemplateA.visibility = View.GONE
        binding.llChangeTemplateM.visibility = View.VISIBLE

        templateViewA.visibility = View.GONE
        templateViewM.visibility = View.VISIBLE

        refreshTemplateViewM(demaDataM ?: "", previewM)
    }

    /**
     * Switches back to single-data mode and re-renders the A template from demaDataA and previewA.
     */
    private fun doubleSame() {

        val img1View = includeShow.findViewById<ImageView>(R.id.img_single)
        img1View.background = resources.getDrawable(R.drawable.vector_drawable_cb_s)
        val img2View = includeShow.findViewById<ImageView>(R.id.img_multiple)
        img2View.background = resources.getDrawable(R.drawable.vector_drawable_cb_n)

        isSingleData = true

        llChangeDataA.visibility = View.VISIBLE

        binding.llChangeTemplateA.visibility = View.VISIBLE
        binding.llChangeTemplateM.visibility = View.GONE

        templateViewA.visibility = View.VISIBLE
        templateViewM.visibility = View.GONE

        // Offline or NFC: the detail panel shows only when a data ID exists. Online: the plain ID
        // text shows and the panel stays hidden.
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
        refreshTemplateViewA(demaDataA ?: "", previewA)
    }

    /**
     * Opens the modify screen with goodsA (which may be null) and the field list; the edited item
     * returns with code 1002 and goes through setFragmentResult_KEY_MODIFY_DATA.
     */
    private fun clickModifyDataA() {
        val inputBundle = Bundle().apply {
            putParcelable("dataItemData", goodsA)
            putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
        }

        navigateForResult(
            "/CloudTag_data/SingleDataModify",
            inputBundle,
            1002
        )
    }

    /**
     * Replaces the single-mode goods, rebuilds its preview from the new field values, refreshes
     * the ID views, then re-renders.
     */
    private fun modifyDataA(itemData: DataItemData) {
        goodsA = itemData
        previewA = dataItemDataToPreview(itemData)
        updateDataIDNameA(itemData)
        refreshTemplateViewA(demaDataA ?: "", previewA)
    }

    /**
     * Writes into the slot recorded when the row's modify button was tapped; additems must already
     * be filled by addView.
     */
    private fun modifyDataM(itemData: DataItemData) {
        goodsM[modifyDataPos] = itemData
        previewM[modifyDataPos] = dataItemDataToPreview(itemData)
        updateDataIDNameM(itemData, modifyDataPos, additems!!)
        refreshTemplateViewM(demaDataM ?: "", previewM)
    }

    /**
     * launchWhenResumed holds the UI change until the fragment is resumed, so results that arrive
     * while it is paused still apply. An empty demoData shows the empty layout.
     */
    private fun refreshTemplateViewA(
        demoData: String,
        preview: HashMap<String, Pair<String, String>>?
    ) {
        lifecycleScope.launchWhenResumed {
            if (!TextUtils.isEmpty(demoData)) {
                templateViewA.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
                updateTemplateViewA(
                    templateViewA,
                    demoData,
                    "",
                    preview ?: HashMap()
                )
            } else {
                templateViewA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Uses the same templateEmptyLayoutA as single mode, because both modes share one empty
     * placeholder.
     */
    private fun refreshTemplateViewM(
        demoData: String,
        previews: ArrayList<HashMap<String, Pair<String, String>>>
    ) {
        lifecycleScope.launchWhenResumed {

            if (!TextUtils.isEmpty(demoData)) {
                templateViewM.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
                updateTemplateViewM(
                    templateViewM,
                    demoData,
                    "",
                    previews
                )
            } else {
                templateViewM.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Renders off the caller's thread of control: it converts the preview, builds the media list
     * and hands everything to TemplateUtil with an empty templateId.
     */
    private fun updateTemplateViewA(
        teTemplate: TemplateView,
        demaData: String,
        templateId: String,
        preview: Map<String, Pair<String, String>>
    ) {
        if (TextUtils.isEmpty(demaData)) {
            eLog("\u6ca1\u6709\u6a21\u677f\u6570\u636e")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            this@LCDBindOneSideFragmentMy.eLog("preview=$preview")
            //把预览数据转换成模版可用的数据
            val transPreview = TempUtil.transPreview(requireContext(), preview)
            this@LCDBindOneSideFragmentMy.eLog("preview=$transPreview")
            // Carousel entries are converted to VideoInformation so they can share one list with
            // the videos.
            val carouselList = TemplateUtil.toVideoInfoList(carouselInfoListA)
            //视频信息在前, 轮播信息在后
            val mediaList = ArrayList<VideoInformation>()
            videoInformationList?.let { mediaList.addAll(it) }
            mediaList.addAll(carouselList)
            TemplateUtil.renderTemplateWithList(mediaList, teTemplate, demaData, templateId, transPreview, -1, false)
        }
    }

    /**
     * Same flow as updateTemplateViewA, but it converts every slot's preview and renders them
     * together as a list.
     */
    private fun updateTemplateViewM(
        teTemplate: TemplateView,
        demaData: String,
        templateId: String,
        previews: ArrayList<HashMap<String, Pair<String, String>>>
    ) {
        if (TextUtils.isEmpty(demaData)) {
            eLog("\u6ca1\u6709\u6a21\u677f\u6570\u636e")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            this@LCDBindOneSideFragmentMy.eLog("previews=$previews")
            //把多个预览数据转换成模版可用的数据
            val transPreviews = TempUtil.transPreviews(requireContext(), previews)
            this@LCDBindOneSideFragmentMy.eLog("preview=$transPreviews")
            val carouselList = TemplateUtil.toVideoInfoList(carouselInfoListM)
            //视频信息在前, 轮播信息在后
            val mediaList = ArrayList<VideoInformation>()
            videoInformationList?.let { mediaList.addAll(it) }
            mediaList.addAll(carouselList)
            TemplateUtil.renderPreviewsWithList(mediaList, teTemplate, demaData, templateId, transPreviews, -1, false)
        }
    }

    /**
     * Checks first and stops with a toast on the first missing value. Example: multivaluesCount 3
     * with dataIdM ["a", "", "c"] shows the placeholder message with 2 and submits nothing.
     */
    private fun save() {
        //初始检查工作
        if (isSingleData) {
            //单数据的检查
            if (templateIdA == null) {
                ToastUtil.showToast(getString(R.string.template_data_cannot_be_empty))
                return
            }
            if (dataIdA == null) {
                ToastUtil.showToast(getString(R.string.data_id_cannot_be_empty))
                return
            }
        } else {
            //多数据的检查
            if (templateIdM == null) {
                ToastUtil.showToast(getString(R.string.template_data_cannot_be_empty))
                return
            }
            // repeat is inline, so the return inside it leaves save itself, not just the loop.
            repeat(multivaluesCount) { posM ->
                if (TextUtils.isEmpty(dataIdM[posM])) {
                    ToastUtil.showToast(
                        String.format(
                            resources.getString(
                                R.string.data_id_cannot_be_empty_placeholder
                            ), posM + 1
                        )
                    )
                    return
                }
            }
        }

        //要提交的多数据Id
        val dataIds = ArrayList(List(multivaluesCount) { "" })
        for (count in 0 until multivaluesCount) {
            dataIds[count] = dataIdM[count]
        }

        //相关操作
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val result: ResponseMsgBean = if (isSingleData) {
                // templateIdA is non-null here because of the check above.
                tagViewModel.tagLCDBindUpdate(dataIdA, mac, DemoIdMap(templateIdA!!, null))
            } else {
                tagViewModel.bindLCDMultiData(
                    dataIds,
                    mac,
                    DemoIdMap(templateIdM!!, null)
                )
            }
            dismissLoadingDialog()
            // The activity finishes only on code 200, but the server message is shown as a toast
            // either way.
            if (result.msgCode == 200) {
                requireActivity().finish()
            }
            ToastUtil.showToast(result.msg)
        }
    }

    /**
     * Sets dataIdA from the goods. When online, or when the ID is empty, only the plain ID text is
     * shown; when offline or NFC with an ID, the detail panel with the modify button takes its
     * place.
     */
    private fun updateDataIDNameA(goods: DataItemData) {
        dataIdA = TempUtil.getGoodsID(goods)
        binding.tvIdA.text = if (TextUtils.isEmpty(dataIdA)) "" else "ID：$dataIdA"
        if ((!isOffLine && !isNFC) || TextUtils.isEmpty(dataIdA)) {
            binding.tvIdA.visibility = View.VISIBLE
            return
        }
        binding.itemDataDetailA.root.visibility = View.VISIBLE
        binding.itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
        binding.itemDataDetailA.tvDataLabel1.text = "ID：$dataIdA"
        binding.tvIdA.visibility = View.INVISIBLE

    }

    /**
     * Stores the row's ID ("" when null) and updates that row's views. Online, only the ID text
     * changes. Offline or NFC, the detail panel shows the ID and is hidden when the ID is empty.
     */
    private fun updateDataIDNameM(
        goods: DataItemData,
        pos: Int,
        items: ArrayList<LinearLayout>,
    ) {
        val dataId = TempUtil.getGoodsID(goods)
        dataIdM[pos] = dataId ?: ""
        val itemView = items[pos]
        val tvId = itemView.findViewById<TextView>(R.id.tv_id_a)
        val itemDataDetailA = itemView.findViewById<LinearLayout>(R.id.item_data_detail_a)
        val tvDataLabel1 = itemDataDetailA.findViewById<TextView>(R.id.tv_data_label_1)
        val modifyDataBtn = itemDataDetailA.findViewById<TextView>(R.id.modify_data_btn)
        tvId.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"

        if (isOffLine || isNFC) {
            tvDataLabel1.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
            if (!TextUtils.isEmpty(dataId)) {
                itemDataDetailA.visibility = View.VISIBLE
                return
            }
            itemDataDetailA.visibility = View.GONE
        }

    }

    /**
     * Row count from the last addView call.
     */
    private var itemCount: Int? = null

    /**
     * Fields returned with the initial bind query, passed to the modify screen so it can show
     * every field.
     */
    private var fieldDataList: List<FieldItem>? = null

    /**
     * Row views in slot order, so additems[i] shows goodsM[i] and dataIdM[i].
     */
    private var additems: ArrayList<LinearLayout>? = null

    /**
     * Rebuilds all rows: clears the parent and inflates count rows, each with a "change data"
     * action and, offline or NFC, a modify action, then fills each row from items[i]. A null count
     * throws.
     */
    private fun addView(
        count: Int?,
        items: ArrayList<DataItemData?>?,
        parentLayout: LinearLayout
    ) {
        itemCount = count
        parentLayout.removeAllViews()
        additems = ArrayList<LinearLayout>()
        for (i in 0 until count!!) {
            val itemView = LayoutInflater.from(requireContext()).inflate(
                R.layout.lcd_item_tag_bind_datas,
                parentLayout,
                false
            ) as LinearLayout
            val tvText = itemView.findViewById<TextView>(R.id.tv_data_text_a)
            val tvId = itemView.findViewById<TextView>(R.id.tv_id_a)
            val itemDataDetailA = itemView.findViewById<LinearLayout>(R.id.item_data_detail_a)
            val llChangeData = itemView.findViewById<LinearLayout>(R.id.ll_change_data)
            val modifyDataBtn = itemDataDetailA.findViewById<TextView>(R.id.modify_data_btn)
            val tvDataLabel1 = itemDataDetailA.findViewById<TextView>(R.id.tv_data_label_1)

            // Labels count from 1. Example: row index 0 reads as data selection 1.
            tvText.text = String.format(
                resources.getString(R.string.data_selection_with_placeholder),
                i + 1
            )
            llChangeData.setOnClickListener(ClickProxy {
                // Picking data for a row needs a multi template first.
                if (TextUtils.isEmpty(templateIdM)) {
                    ToastUtil.showToast(getString(R.string.no_select_template))
                    return@ClickProxy
                }
                // i is captured per row, so each listener records its own slot before navigating.
                chooseDataPos = i
                val inputBundle = Bundle().apply {
                    putString(
                        "type_operation",
                        "type_update_data"
                    )
                }

                navigateForResult(
                    "/CloudTag_data/List",
                    inputBundle,
                    1000
                )
            })
            // Offline or NFC rows show the detail panel with a modify button that edits this
            // slot's goods.
            if (isOffLine || isNFC) {
                tvId.visibility = View.INVISIBLE
                itemDataDetailA.visibility = View.VISIBLE
                modifyDataBtn.setOnClickListener(ClickProxy {
                    modifyDataPos = i
                    val updateBundle = Bundle().apply {
                        putParcelable("dataItemData", goodsM[i])
                        putParcelableArrayList(
                            "list",
                            ArrayList(fieldDataList.orEmpty())
                        )
                    }
                    navigateForResult(
                        "/CloudTag_data/SingleDataModify",
                        updateBundle,
                        1002
                    )
                })
            } else {
                tvId.visibility = View.VISIBLE
                itemDataDetailA.visibility = View.GONE
            }

            // goodsM always has 30 entries, so any row below 30 reads its slot. A null slot gives
            // an empty ID, which save later rejects.
            if (items != null && items.isNotEmpty() && i < items.size) {
                val goods: DataItemData? = items[i]
                val dataId = TempUtil.getGoodsID(goods) ?: ""
                dataIdM[i] = dataId
                if (isOffLine || isNFC) {
                    //有商品ID时显示出来,反之不显示
                    if (TempUtil.hasGoodsID(goods)) {
                        itemDataDetailA.visibility = View.VISIBLE
                    } else {
                        itemDataDetailA.visibility = View.GONE
                    }
                    tvDataLabel1.text =
                        if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
                } else {
                    tvId.visibility = View.VISIBLE
                    itemDataDetailA.visibility = View.GONE
                    tvId.text = if (TextUtils.isEmpty(dataId)) "" else "ID：$dataId"
                }

            }

            // Added in loop order, which keeps additems aligned with slot indexes.
            additems!!.add(itemView)
            parentLayout.addView(itemView)
        }
    }

    /**
     * Only the first bind's template decides the mode: type 0 is single-data, type 1 is
     * multi-data, and any other type changes nothing. A bind without goods leaves its data empty.
     */
    internal fun updateSingleOrMutile(myQueryTagBinds: List<LCDTagBind>) {
        // Only element 0 decides the mode and supplies the template; initView calls this only with
        // a non-empty list.
        val item = myQueryTagBinds[0]
        //获取第一个元素是源数据，下面判断源数据的种类加以处理
        val lcdTemplate = item.lcdTemplate
        // The video list is taken before the type check, so it is updated even for a type that
        // changes nothing else.
        videoInformationList = lcdTemplate.videoInformationList
        if (lcdTemplate.templateType == 0) {
            carouselInfoListA = lcdTemplate.carouselInfoList
            // The previewing data only seeds previewA; when the bind has goods, their values
            // replace it below.
            if (lcdTemplate.previewing != null) {
                previewA = TempUtil.previewingToPreview(lcdTemplate.previewing!!)
            }
            //单数据模式的显示
            templateIdA = lcdTemplate.demoId
            demaDataA = lcdTemplate.demoData
            binding.tvTemplateNameA.text = lcdTemplate.demoName
            goodsA = item.goods?.let { LCDUtils.convertGoodsToDataItemData(it) }
            goodsA?.let {
                previewA = dataItemDataToPreview(it)
                updateDataIDNameA(it)
            }
            // Called last so that the render sees the template data and goods set above.
            doubleSame()
        } else if (lcdTemplate.templateType == 1) {
            carouselInfoListM = lcdTemplate.carouselInfoList
            //多数据模式显示
            mutilQueryTagBinds = myQueryTagBinds
            templateIdM = lcdTemplate.demoId
            demaDataM = lcdTemplate.demoData
            binding.tvTemplateNameM.text = lcdTemplate.demoName
            eLog("goodsM=$goodsM")
            eLog("previewM=$previewM")
            // Each bind's goods go into the slot with the same index. Example: with three binds
            // where the second has no goods, slot 1 keeps its earlier value (null at first).
            mutilQueryTagBinds?.let { list ->
                repeat(list.size) { posM ->
                    list[posM].goods?.let {
                        goodsM[posM] = LCDUtils.convertGoodsToDataItemData(it)
                        previewM[posM] = dataItemDataToPreview(goodsM[posM]!!)
                    }
                }
            }
            eLog("goodsM=$goodsM")
            eLog("previewM=$previewM")

            // Rows are built before doubleDifferent, so the rows exist when multi mode is shown.
            multivaluesCount = lcdTemplate.multivaluesCount
            addView(lcdTemplate.multivaluesCount, goodsM, binding.llMutilContent)
            doubleDifferent()
            if (!isSupportMuti) {
                ToastUtil.showToast(getString(R.string.platform_version_too_low))
                doubleSame()
            }
        }
    }

    /**
     * Keeps only each field's value, with an empty first element. Example: one item key "price",
     * value "9" gives {"price" to ("", "9")}. A repeated key keeps the last value.
     */
    private fun dataItemDataToPreview(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        val previewMap = HashMap<String, Pair<String, String>>(dataItemData.dataArray.size)
        dataItemData.dataArray.forEach { item ->
            previewMap[item.key] = Pair("", item.value)
        }
        return previewMap
    }

    /**
     * Request codes from navigateForResult decide which handler runs; any other code is ignored.
     */
    override fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        when (requestCode) {
            1000 -> setFragmentResult_KEY_BIND(resultBundle)
            1007 -> setFragmentResult_KEY_SELECT_TEMPLATE(resultBundle)
            1002 -> setFragmentResult_KEY_MODIFY_DATA(resultBundle)
            1003 -> setFragmentResult_KEY_Finish(resultBundle)
        }
    }

    /**
     * Single entry point for the view clicks wrapped in ClickProxy(this).
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_change_data_a -> {
                // Data can only be chosen after a single-mode template is set.
                if (TextUtils.isEmpty(templateIdA)) {
                    ToastUtil.showToast(getString(R.string.no_select_template))
                    return
                }
                val inputBundle = Bundle().apply {
                    putString(
                        "type_operation",
                        "type_update_data"
                    )
                }
                navigateForResult(
                    "/CloudTag_data/List",
                    inputBundle,
                    1000
                )

            }

            R.id.ll_change_template_a -> {
                // Opens the template list for this screen with the current template and type 0;
                // the choice returns with code 1007.
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(R.string.no_screen_info))
                    return
                }

                val inputBundle = Bundle().apply {
                    putString(
                        "key_next_data",
                        screenId
                    )
                    putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                    putString("key_bind_template", templateIdA)
                    putInt("key_template_type", 0)
                }

                navigateForResult(
                    "/CloudTag_lcd/TemplateList",
                    inputBundle,
                    1007
                )

            }

            R.id.ll_change_template_m -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(R.string.no_screen_info))
                    return
                }

                // Same as the single-mode branch, but it sends templateIdM and type 1 while
                // keeping the same KEY_BIND_TEMPLATE_S value.
                val inputBundle = Bundle().apply {
                    putString(
                        "key_next_data",
                        screenId
                    )
                    putString(
                        "KEY_BIND_TEMPLATE_S",
                        "KEY_BIND_TEMPLATE_A"
                    )
                    putString("key_bind_template", templateIdM)
                    putInt("key_template_type", 1)
                }

                navigateForResult(
                    "/CloudTag_lcd/TemplateList",
                    inputBundle,
                    1007
                )

            }

            R.id.btn_label -> {
                save()
            }

            R.id.rl_single -> {
                doubleSame()
            }

            R.id.rl_multiple -> {
                if (!isSupportMuti) {
                    ToastUtil.showToast(getString(R.string.platform_version_too_low))
                } else {
                    doubleDifferent()
                }
            }
        }
    }

    /**
     * Clears the template cache that setFragmentResult_KEY_SELECT_TEMPLATE reads from.
     */
    override fun onDestroy() {
        super.onDestroy()
        LCDTemplateDataManager.clearAll()
        LogUtil.e("TagBindFragment onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the global store id from the temporary one, then empties it so the restore runs
        // only once.
        if (!TextUtils.isEmpty(ConstantData.tempStoreId)) {
            BaseApplication.storeId = ConstantData.tempStoreId
            ConstantData.tempStoreId = ""
        }
        LogUtil.e("TagBindFragment onDestroyView")
    }

    /**
     * Handles data picked from the list screen. A missing "key_update_data" throws. In multi mode
     * the item goes into the slot saved by the row's click.
     */
    fun setFragmentResult_KEY_BIND(bundle: Bundle) {
        //绑定数据
        val updateData = bundle.getParcelable<DataItemData>("key_update_data")!!
        if (isSingleData) {
            modifyDataA(updateData)
            return
        }
        //多数据的情况，单独处理
        goodsM[chooseDataPos] = updateData
        previewM[chooseDataPos] = dataItemDataToPreview(updateData)
        updateDataIDNameM(updateData, chooseDataPos, additems!!)
        refreshTemplateViewM(demaDataM ?: "", previewM)

    }

    /**
     * Handles an edited item; in multi mode modifyDataM writes it into modifyDataPos.
     */
    fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle) {
        //修改数据
        val updateData =
            bundle.getParcelable<DataItemData>("key_modify_data")!!
        if (isSingleData) {
            modifyDataA(updateData)
            return
        }
        //多数据的情况，单独处理
        modifyDataM(updateData)
    }


    /**
     * The bundle is not read; the listener decides what finishing means.
     */
    fun setFragmentResult_KEY_Finish(bundle: Bundle) {
        //交给监听者处理
        listener.onclick()
    }


    /**
     * Only the template id comes back; the full template is looked up in LCDTemplateDataManager. A
     * null id or a cache miss leads to the empty-data toast.
     */
    fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle) {
        //选择模版
        val updateTemplateId = bundle.getString("key_update_template_id")
        val updateTemplate = updateTemplateId?.let { id ->
            LCDTemplateDataManager.getCachedTemplateData(id)
        }
        updateTemplate?.let {
            videoInformationList = it.videoInformationList
            // Single mode keeps previewA, so the current data is drawn with the new template.
            if (isSingleData) {
                carouselInfoListA = it.carouselInfoList
                templateIdA = it.demoId
                demaDataA = it.demoData
                binding.tvTemplateNameA.text = it.demoName ?: ""
                refreshTemplateViewA(demaDataA ?: "", previewA)
                // This return leaves the whole function from inside let, so the null check below
                // is skipped.
                return
            } else {
                carouselInfoListM = it.carouselInfoList
                updateMutile(it)
            }
        }
        if (updateTemplate == null) {
            ToastUtil.showToast(getString(R.string.empty_data))
        }
    }


    /**
     * 修改多数据
     * @param result 选择模版后返回的数据
     */
    private fun updateMutile(result: LCDTemplate) {
        //多数据的情况，单独处理
        templateIdM = result.demoId
        demaDataM = result.demoData
        binding.tvTemplateNameM.text = result.demoName
        // Renders before the rows are rebuilt. addView reuses goodsM, so the slots keep their data
        // across the template change. Example: going from 3 rows to 2 keeps rows 0 and 1; slot 2
        // stays filled but is neither shown nor submitted.
        doubleDifferent()

        multivaluesCount = result.multivaluesCount
        addView(result.multivaluesCount, goodsM, binding.llMutilContent)

        //平台版本太低
        if (!isSupportMuti) {
            ToastUtil.showToast(getString(R.string.platform_version_too_low))
            //设置单数据模式
            doubleSame()
        }
    }

}
