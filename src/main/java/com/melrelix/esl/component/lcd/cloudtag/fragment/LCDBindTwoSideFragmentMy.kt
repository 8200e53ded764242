/*
 * Lets the user pair a data record and a display template with each of the two sides, A and B, of
 * the device named by the "mac" argument, preview each side and submit both pairings in one
 * request. initView reads the arguments, wires the views and loads existing bindings through
 * tagViewModel.requesLCDUnbind. updateSide fills each side's fields from that answer, and
 * refreshAllTemplateViews then renders both sides. Taps open other screens through
 * navigateForResult; onActivityResultReceived routes their results to the setFragmentResult_*
 * methods, which update one side and re-render it. Each side keeps parallel A/B fields, while
 * chooseDataPos and modifyDataPos record which side a pending result belongs to, and save
 * validates both sides before calling bindLCDTwoSide.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.graphics.Color
import android.graphics.Paint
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
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdBindTwoSideBinding
import com.melrelix.esl.component.lcd.cloudtag.util.LCDTemplateDataManager
import com.melrelix.esl.component.lcd.cloudtag.util.LCDUtils
import com.melrelix.esl.network.entity.LCDBrushDataTemplate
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
import kotlin.Pair

/**
 * initView needs an arguments Bundle with a non-null "mac" string and reads optional "screenId"
 * and "isNFC"; newInstance only sets the listener, so the caller must attach these arguments
 * separately.
 */
class LCDBindTwoSideFragmentMy() :
    MyBaseTagFragment(R.layout.lcd_fragment_lcd_bind_two_side), android.view.View.OnClickListener,
    ActivityResultReceiver {


    companion object {

        /**
         * The listener is a plain field and is not kept in the arguments, so a copy the system
         * recreates through the empty constructor has none, and a 1003 result then does nothing.
         */
        fun newInstance(listener: LCDBindNewFragmentMy.onClickListener): LCDBindTwoSideFragmentMy {
            val fragment = LCDBindTwoSideFragmentMy()
            fragment.listener = listener
            return fragment
        }

    }


    private val binding by FragmentBindingDelegate(LcdFragmentLcdBindTwoSideBinding::class.java)


    /**
     * Taken from side A's record by TempUtil.getGoodsID; save requires it to be non-empty exactly
     * when templateIdA is non-empty.
     */
    private var dataIdA: String? = null

    /**
     * Set from the loaded binding or from the template picker, and passed back to the picker as
     * the current choice.
     */
    private var templateIdA: String? = null
    /**
     * The template's layout data; whether it is empty decides if side A shows its TemplateView or
     * its empty layout, and whether any render happens.
     */
    private var demaDataA: String? = null

    /**
     * Side B counterpart of dataIdA, with the same pairing rule against templateIdB.
     */
    private var dataIdB: String? = null

    /**
     * Side B counterparts of templateIdA and demaDataA.
     */
    private var templateIdB: String? = null
    private var demaDataB: String? = null

    /**
     * Set just before the data list opens with request 1000, because both data buttons use that
     * code; setFragmentResult_KEY_BIND reads it to choose the side and drops the result for any
     * value other than 0 or 1.
     */
    private var chooseDataPos = 0 // 0,选择数据A  1，选择数据B

    // 0: side A's modify button opened the editor, 1: side B's (request 1002)
    private var modifyDataPos = 0

    /**
     * Assigned in initView before the load request starts; save and the load both go through it.
     */
    private lateinit var tagViewModel: LCDViewModel

    /**
     * Field definitions delivered with the binding query; the single-record editor receives them,
     * or an empty list while this is still null.
     */
    private var fieldDataList: List<FieldItem>? = null

    /**
     * Read from the arguments; only when true do the detail panels and modify buttons appear, and
     * only then do setHasGoodsView* and updateData* change the panels.
     */
    private var isNFC: Boolean = false
    /**
     * Required argument; it identifies the device for both the binding query and the bind request.
     */
    private lateinit var mac: String

    /**
     * Together with the empty layouts, these four views are switched by resetTemplateView so that
     * exactly one of them is visible afterwards.
     */
    private lateinit var teTemplateA: TemplateView

    private lateinit var teTemplateB: TemplateView

    private lateinit var templateEmptyLayoutA: LinearLayout

    private lateinit var templateEmptyLayoutB: LinearLayout


    /**
     * Maps each field key to Pair("", value), built from the side's record and, on load, merged
     * with the template's previewing entries; TempUtil.transPreview converts it before rendering.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private var previewB: HashMap<String, Pair<String, String>>? = null

    // 图片/gif 信息
    private var videoInformationListA: List<VideoInformation>? = null
    private var videoInformationListB: List<VideoInformation>? = null

    // 轮播的图片信息
    private var carouselInfoListA: List<CarouselInfo>? = null
    /**
     * Side B counterpart of carouselInfoListA; both feed the carousel part of the render.
     */
    private var carouselInfoListB: List<CarouselInfo>? = null

    /**
     * The record currently bound or chosen for side A; the editor receives it, and results for
     * requests 1000 and 1002 replace it.
     */
    private var dataItemDataA: DataItemData? = null
    private var dataItemDataB: DataItemData? = null

    /**
     * Holds the record last passed to selectDataA so its deferred coroutine can read it; it is
     * only ever assigned non-null records.
     */
    private var goodsA: DataItemData? = null
    private var goodsB: DataItemData? = null


    private var listener: LCDBindNewFragmentMy.onClickListener? = null

    /**
     * Optional argument; template picking and save both stop with a toast while it is empty.
     */
    private var screenId: String? = null
    private lateinit var tvFront: TextView
    private lateinit var tvBack: TextView


    /**
     * Only styles the two tabs: the chosen one gets the first color and the underline, the other
     * gets the second color without it, and any side other than 0 selects B. OR sets the underline
     * bit and AND with its inverse clears it, so other paint flags are kept. Callers pair it with
     * resetTemplateView to switch the preview as well.
     */
    private fun chooseSide(side: Int) {
        if (side == 0) {
            tvFront.setTextColor(Color.parseColor("#4D52DB"))
            tvFront.paintFlags = tvFront.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            tvBack.setTextColor(Color.parseColor("#8886A8"))
            tvBack.paintFlags = tvBack.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        } else {
            tvBack.setTextColor(Color.parseColor("#4D52DB"))
            tvBack.paintFlags = tvBack.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            tvFront.setTextColor(Color.parseColor("#8886A8"))
            tvFront.paintFlags = tvFront.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /**
     * Example: entries (name, Tea) and (price, 3) give {name=("", Tea), price=("", 3)}; the map is
     * sized to dataArray, and a repeated key keeps its last value.
     */
    private fun dataItemDataToPreview(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        val preview = HashMap<String, Pair<String, String>>(dataItemData.dataArray.size)
        dataItemData.dataArray.forEach {
            preview[it.key] = Pair("", it.value)
        }
        return preview
    }


    /**
     * Called once after the existing bindings load. Once resumed it shows the tab bar, renders
     * each side that has both template data and a preview, and then shows side A; a side with a
     * template but no preview is left unrendered here.
     */
    private fun refreshAllTemplateViews() {
        lifecycleScope.launchWhenResumed {
            binding.llChoosePage.visibility = View.VISIBLE
            chooseSide(0)
            if (!TextUtils.isEmpty(demaDataA) && previewA != null) {
                refreshTemplateViewA(demaDataA ?: "", previewA)
            }

            if (!TextUtils.isEmpty(demaDataB) && previewB != null) {
                refreshTemplateViewB(demaDataB ?: "", previewB)
            }

            resetTemplateView(0)
        }
    }

    /**
     * Deferred until resumed so the views are changed only while the fragment is on screen. On the
     * non-empty path it hides only the empty layout and leaves the TemplateView's visibility to
     * resetTemplateView.
     */
    private fun refreshTemplateViewA(
        demoData: String,
        preview: HashMap<String, Pair<String, String>>?
    ) {
        lifecycleScope.launchWhenResumed {
            if (!TextUtils.isEmpty(demoData)) {
                templateEmptyLayoutA.visibility = View.GONE
                updateTemplateView(
                    teTemplateA,
                    demoData,
                    "",
                    preview ?: hashMapOf(),
                    videoInformationListA,
                    carouselInfoListA
                )
            } else {
                teTemplateA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Mirror of refreshTemplateViewA for side B, using side B's media lists.
     */
    private fun refreshTemplateViewB(
        demoData: String,
        preview: HashMap<String, Pair<String, String>>?
    ) {
        lifecycleScope.launchWhenResumed {
            if (!TextUtils.isEmpty(demoData)) {
                templateEmptyLayoutB.visibility = View.GONE
                updateTemplateView(
                    teTemplateB,
                    demoData,
                    "",
                    preview ?: hashMapOf(),
                    videoInformationListB,
                    carouselInfoListB
                )
            } else {
                teTemplateB.visibility = View.GONE
                templateEmptyLayoutB.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Hides both views of the side not chosen; for the chosen side it shows the TemplateView if
     * that side has template data, else its empty layout. Any value other than 0 means side B.
     */
    private fun resetTemplateView(currentTemplateType: Int) {
        if (currentTemplateType == 0) {
            teTemplateB.visibility = View.GONE
            templateEmptyLayoutB.visibility = View.GONE
            if (!TextUtils.isEmpty(demaDataA)) {
                teTemplateA.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
            } else {
                teTemplateA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            }
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.GONE
            if (!TextUtils.isEmpty(demaDataB)) {
                teTemplateB.visibility = View.VISIBLE
                templateEmptyLayoutB.visibility = View.GONE
            } else {
                teTemplateB.visibility = View.GONE
                templateEmptyLayoutB.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Collects every side that has both a data ID and a template ID, then stops on any half-filled
     * side, a missing screenId or no complete side. Example: A has both and B has neither, so the
     * list holds only A and the request goes out; A has data but no template, so it stops with a
     * toast even if B is complete.
     */
    private fun save() {

        // 如果有一面管理，则绑定完成
        val bindList = arrayListOf<LCDBrushDataTemplate>()


        /*
        * 如果A面有数据且有模板，需要传ABrushList到接口
        * 如果B面有数据且有模板，需要传BBrushList到接口
        * A面只有数据并没有模板，返回模板不能空
        * A面只有模板没有数据，返回数据不能为空
        * B面同样
        *
        * 必须保证A、B面其中一个有数据且有模板，否则返回，至少要绑定一面
        * */
        if (!TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            // The side letter "A" or "B" goes with each pair so the request can tell the sides
            // apart.
            bindList.add(LCDBrushDataTemplate(templateIdA!!, dataIdA!!, "A"))
        }

        if (!TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            bindList.add(LCDBrushDataTemplate(templateIdB!!, dataIdB!!, "B"))
        }


        // These checks run before any request, so one half-filled side blocks the whole save.
        if (!TextUtils.isEmpty(dataIdA) && TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(R.string.screen_a_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(R.string.screen_a_data_id_cannot_be_empty))
            return
        }

        if (!TextUtils.isEmpty(dataIdB) && TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(R.string.screen_b_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(R.string.screen_b_data_id_cannot_be_empty))
            return
        }

        // screenId is not part of the request but is still required before sending.
        if (TextUtils.isEmpty(screenId)) {
            ToastUtil.showToast(getString(R.string.no_screen_info))
            return
        }


        if (bindList.isEmpty()) {
            ToastUtil.showToast(getString(R.string.bind_at_least_one_side))
            return
        }

        // Shows the loading dialog, suspends on the bind call and closes the host activity only on
        // msgCode 200; the server message is shown in either case.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val responseBean = tagViewModel.bindLCDTwoSide(mac, bindList)
            dismissLoadingDialog()
            if (responseBean.msgCode == 200) {
                requireActivity().finish()
            }
            ToastUtil.showToast(responseBean.msg)
        }
    }


    /**
     * Stores the record, then once resumed rebuilds side A's preview from it and re-renders if a
     * template is set.
     */
    private fun selectDataA(itemData: DataItemData) {
        goodsA = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewA(goodsA!!)
        }
    }


    private fun selectDataB(itemData: DataItemData) {
        goodsB = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewB(goodsB!!)
        }
    }


    /**
     * Has effect only in NFC mode; otherwise the detail panel keeps the GONE state that initView
     * gave it.
     */
    private fun setHasGoodsViewA(hasGoods: Boolean) {
        if (isNFC) {
            binding.itemDataDetailA.root.visibility = if (hasGoods) View.VISIBLE else View.GONE
        }
    }

    private fun setHasGoodsViewB(hasGoods: Boolean) {
        if (isNFC) {
            binding.itemDataDetailB.root.visibility = if (hasGoods) View.VISIBLE else View.GONE
        }
    }


    /**
     * In NFC mode with a non-empty ID it fills the detail panel and hides tvIdA as INVISIBLE so
     * its space stays; otherwise tvIdA shows, with empty text when the ID is empty.
     */
    private fun updateDataA(goods: DataItemData) {
        dataIdA = TempUtil.getGoodsID(goods)
        binding.tvIdA.text = if (TextUtils.isEmpty(dataIdA)) "" else "ID：$dataIdA"
        if (isNFC && !TextUtils.isEmpty(dataIdA)) {
            binding.itemDataDetailA.root.visibility = View.VISIBLE
            binding.itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            binding.itemDataDetailA.tvDataLabel1.text = "ID：$dataIdA"
            binding.tvIdA.visibility = View.INVISIBLE
        } else {
            binding.tvIdA.visibility = View.VISIBLE
        }
    }

    private fun updateDataB(goods: DataItemData) {
        dataIdB = TempUtil.getGoodsID(goods)
        binding.tvIdB.text = if (TextUtils.isEmpty(dataIdB)) "" else "ID：$dataIdB"
        if (isNFC && !TextUtils.isEmpty(dataIdB)) {
            binding.itemDataDetailB.root.visibility = View.VISIBLE
            binding.itemDataDetailB.modifyDataBtn.visibility = View.VISIBLE
            binding.itemDataDetailB.tvDataLabel1.text = "ID：$dataIdB"
            binding.tvIdB.visibility = View.INVISIBLE
        } else {
            binding.tvIdB.visibility = View.VISIBLE
        }
    }


    /**
     * Replaces previewA with the record's fields only, so previewing entries merged during load
     * are dropped; it renders only when template data exists.
     */
    private fun updatePreviewA(dataItemData: DataItemData) {
        previewA = dataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataA)) {
            refreshTemplateViewA(demaDataA ?: "", previewA)
        }
    }

    private fun updatePreviewB(dataItemData: DataItemData) {
        previewB = dataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataB)) {
            refreshTemplateViewB(demaDataB ?: "", previewB)
        }
    }


    /**
     * Fills one side from a server binding; the side letter is matched without case, and other
     * letters are ignored. The record comes first, then the template fields, then a preview from
     * the record with the template's previewing entries laid over it, so previewing wins on a
     * shared key. Example: record price=("", 3) and a previewing price entry leave the previewing
     * value.
     */
    private fun updateSide(side: String, queryTagBind: LCDTagBind) {
        if (side.equals("A", true)) {
            // With no goods the record becomes null and the data ID and ID text keep their earlier
            // values.
            dataItemDataA = queryTagBind.goods?.let { LCDUtils.convertGoodsToDataItemData(it) }

            // 加载面板数据
            setHasGoodsViewA(queryTagBind.goods != null)
            dataItemDataA?.let { updateDataA(it) }

            // 加载模板
            val lcdTemplate = queryTagBind.lcdTemplate
            templateIdA = lcdTemplate.demoId
            demaDataA = lcdTemplate.demoData
            binding.tvTemplateNameA.text = lcdTemplate.demoName
            videoInformationListA = lcdTemplate.videoInformationList
            carouselInfoListA = lcdTemplate.carouselInfoList


            // Nothing is rendered here; refreshAllTemplateViews renders once every entry has been
            // applied.
            if (dataItemDataA != null) {
                previewA = dataItemDataToPreview(dataItemDataA!!)
            }

            if (lcdTemplate.previewing != null) {
                val previewing1 = TempUtil.previewingToPreview(lcdTemplate.previewing!!)
                if (previewA == null) {
                    previewA = previewing1
                } else {
                    previewA?.putAll(previewing1)
                }
            }

        } else if (side.equals("B", true)) {
            dataItemDataB = queryTagBind.goods?.let { LCDUtils.convertGoodsToDataItemData(it) }

            // 加载面板数据
            setHasGoodsViewB(queryTagBind.goods != null)
            dataItemDataB?.let { updateDataB(it) }

            // 加载模板
            val lcdTemplate = queryTagBind.lcdTemplate
            templateIdB = lcdTemplate.demoId
            demaDataB = lcdTemplate.demoData
            binding.tvTemplateNameB.text = lcdTemplate.demoName
            videoInformationListB = lcdTemplate.videoInformationList
            carouselInfoListB = lcdTemplate.carouselInfoList

            if (dataItemDataB != null) {
                previewB = dataItemDataToPreview(dataItemDataB!!)
            }

            if (lcdTemplate.previewing != null) {
                val previewing1 = TempUtil.previewingToPreview(lcdTemplate.previewing!!)
                if (previewB == null) {
                    previewB = previewing1
                } else {
                    previewB?.putAll(previewing1)
                }
            }

        }
    }

    /**
     * Uses the current previewA, or an empty map when none exists yet, so a new template shows the
     * side's existing data; a null name shows as empty text.
     */
    private fun updateTemplateA(result: LCDTemplate) {
        templateIdA = result.demoId
        demaDataA = result.demoData
        binding.tvTemplateNameA.text = result.demoName ?: ""
        refreshTemplateViewA(demaDataA ?: "", previewA)
    }

    private fun updateTemplateB(result: LCDTemplate) {
        templateIdB = result.demoId
        demaDataB = result.demoData
        binding.tvTemplateNameB.text = result.demoName ?: ""
        refreshTemplateViewB(demaDataB ?: "", previewB)
    }


    /**
     * Returns at once on empty template data. Otherwise, on the main dispatcher, it converts the
     * preview with TempUtil.transPreview, puts the side's own media first and the converted
     * carousel items after them, and renders; callers here pass "" as templateId.
     */
    private fun updateTemplateView(
        teTemplate: TemplateView,
        demaData: String,
        templateId: String,
        preview: Map<String, Pair<String, String>>,
        videoInformationList: List<VideoInformation>?,
        carouselInfoList: List<CarouselInfo>?
    ) {
        if (TextUtils.isEmpty(demaData)) {
            eLog("没有模板数据")
            return
        }


        lifecycleScope.launch(Dispatchers.Main) {

            eLog("preview=$preview")
            val realPreview = TempUtil.transPreview(requireContext(), preview)


            eLog("preview=$realPreview")
            // 轮播图片/gif/视频转换为图片/gif/视频
            val carouselVideoInfoList = TemplateUtil.toVideoInfoList(carouselInfoList)

            val videoInformationListAll = arrayListOf<VideoInformation>()
            if (videoInformationList != null) {
                videoInformationListAll.addAll(videoInformationList)
            }
            videoInformationListAll.addAll(carouselVideoInfoList)
            TemplateUtil.renderTemplateWithList(
                videoInformationListAll,
                teTemplate,
                demaData,
                templateId,
                realPreview,
                -1,
                false
            )
        }
    }


    /**
     * The arguments are read first because the visibility setup below depends on isNFC; the `!!`
     * on "mac" throws when that argument is missing.
     */
    override fun initView(view: View) {
        mac = requireArguments().getString("mac")!!
        screenId = requireArguments().getString("screenId")
        isNFC = requireArguments().getBoolean("isNFC", false)

        if (isNFC) {
            binding.tvIdA.visibility = View.INVISIBLE
            binding.tvIdB.visibility = View.INVISIBLE
            binding.itemDataDetailA.root.visibility = View.VISIBLE
            binding.itemDataDetailB.root.visibility = View.VISIBLE
        } else {
            binding.tvIdA.visibility = View.VISIBLE
            binding.tvIdB.visibility = View.VISIBLE
            binding.itemDataDetailA.root.visibility = View.GONE
            binding.itemDataDetailB.root.visibility = View.GONE
        }

        tvFront = view.findViewById(R.id.tv_a)
        tvBack = view.findViewById(R.id.tv_b)

        teTemplateA = view.findViewById(R.id.te_template_a)
        teTemplateB = view.findViewById(R.id.te_template_b)

        // 左右各21dp
        val marginEnd = DensityUtil.dip2px(requireContext(), 21f)
        // The same pixel value is used as start and end margin on both template views.
        teTemplateA.setMarginStart(marginEnd)
        teTemplateA.setMarginEnd(marginEnd)

        teTemplateB.setMarginStart(marginEnd)
        teTemplateB.setMarginEnd(marginEnd)


        teTemplateA.setShowNonStatic(false)
        teTemplateB.setShowNonStatic(false)


        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB


        binding.btnLabel.setOnClickListener(ClickProxy(this))

        val itemDataDetailA = binding.itemDataDetailA
        val itemDataDetailB = binding.itemDataDetailB

        // Hides the detail panels that the NFC branch just showed, until a record arrives.
        setHasGoodsViewA(hasGoods = false)
        setHasGoodsViewB(hasGoods = false)

        // Every tap goes through ClickProxy to onClick, whose when on the view id picks the
        // action.
        view.findViewById<LinearLayout>(R.id.ll_change_data_a).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_data_b).setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a)
            .setOnClickListener(ClickProxy(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_b)
            .setOnClickListener(ClickProxy(this))

        view.findViewById<TextView>(R.id.tv_a).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_b).setOnClickListener(ClickProxy(this))


        // 只有NFC才设计单面编辑操作
        if (isNFC) {
            // Each modify button records its side in modifyDataPos, then opens the editor with
            // that side's current record, which may be null, and the field list, using request
            // 1002.
            itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailA.modifyDataBtn.setOnClickListener(ClickProxy {
                modifyDataPos = 0
                val bundle = Bundle()
                bundle.putParcelable("dataItemData", dataItemDataA)
                bundle.putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
                navigateForResult("/CloudTag_data/SingleDataModify", bundle, 1002)
            })

            itemDataDetailB.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailB.modifyDataBtn.setOnClickListener(ClickProxy {
                modifyDataPos = 1
                val bundle = Bundle()
                bundle.putParcelable("dataItemData", dataItemDataB)
                bundle.putParcelableArrayList("list", ArrayList(fieldDataList.orEmpty()))
                navigateForResult("/CloudTag_data/SingleDataModify", bundle, 1002)
            })
        }

        tagViewModel = initViewModel(LCDViewModel::class.java)


        // Loads the existing bindings with the loading dialog shown; the callback handles the
        // answer, and each value the returned flow emits dismisses the dialog, hides both detail
        // panels and shows its msg.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()

            tagViewModel.requesLCDUnbind(mac, { tagBindList, fieldItems ->
                dismissLoadingDialog()
                fieldDataList = fieldItems
                // With no bindings both sides stay empty: the tab bar appears, side A's empty
                // state shows and nothing renders.
                if (tagBindList == null || tagBindList.isEmpty() || tagBindList.size <= 0) {
                    binding.llChoosePage.visibility = View.VISIBLE

                    chooseSide(0)
                    resetTemplateView(0)
                    return@requesLCDUnbind
                }


                // Entries with a null or empty side are skipped, and a later entry for the same
                // side overwrites an earlier one.
                for (item in tagBindList) {
                    val side = item.side ?: ""
                    if (side.isNotEmpty()) {
                        updateSide(side, item)
                    }
                }

                refreshAllTemplateViews()


            }).collect {
                dismissLoadingDialog()
                setHasGoodsViewA(false)
                setHasGoodsViewB(false)
                ToastUtil.showToast(it.msg)
            }
        }
    }


    /**
     * Routes each result by the request code that opened the screen; any other code is ignored.
     */
    override fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        when (requestCode) {
            1000 -> {
                setFragmentResult_KEY_BIND(resultBundle)
            }

            1002 -> {
                setFragmentResult_KEY_MODIFY_DATA(resultBundle)
            }

            1003 -> {
                setFragmentResult_KEY_Finish(resultBundle)
            }

            1007 -> {
                setFragmentResult_KEY_SELECT_TEMPLATE(resultBundle)
            }
        }
    }


    /**
     * Both data buttons share request 1000, so chooseDataPos marks the side; both template buttons
     * share 1007 and pass the side in KEY_BIND_TEMPLATE_S, which the result handler reads back.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_change_data_a -> {
                chooseDataPos = 0

                val bundle = Bundle()
                bundle.putString("type_operation", "type_update_data")
                navigateForResult(
                    "/CloudTag_data/List",
                    bundle,
                    1000
                )
            }

            R.id.ll_change_data_b -> {
                chooseDataPos = 1

                val bundle = Bundle()
                bundle.putString("type_operation", "type_update_data")
                navigateForResult(
                    "/CloudTag_data/List",
                    bundle,
                    1000
                )
            }

            R.id.ll_change_template_a -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(R.string.no_screen_info))
                    return
                }

                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                // setFragmentResult_KEY_SELECT_TEMPLATE reads this same key from the result and
                // treats a missing value as side A.
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                bundle.putString("key_bind_template", templateIdA)
                bundle.putInt("key_template_type", 0)
                navigateForResult(
                    "/CloudTag_lcd/TemplateList",
                    bundle,
                    1007
                )
            }

            R.id.ll_change_template_b -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.showToast(getString(R.string.no_screen_info))
                    return
                }

                val bundle = Bundle()
                bundle.putString("key_next_data", screenId)
                bundle.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_B")
                bundle.putString("key_bind_template", templateIdB)
                bundle.putInt("key_template_type", 0)
                navigateForResult(
                    "/CloudTag_lcd/TemplateList",
                    bundle,
                    1007
                )
            }

            R.id.btn_label -> {
                save()
            }

            // The tabs only switch which side's preview is visible; no data changes.
            R.id.tv_a -> {
                chooseSide(0)
                resetTemplateView(0)
            }

            R.id.tv_b -> {
                chooseSide(1)
                resetTemplateView(1)
            }
        }
    }

    /**
     * Clears the template cache that setFragmentResult_KEY_SELECT_TEMPLATE reads from when a
     * template is chosen.
     */
    override fun onDestroy() {
        super.onDestroy()
        LCDTemplateDataManager.clearAll()
        LogUtil.e("LCDBindTwoSideFragmentMy onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // When a temporary store id is set, it becomes the application's store id and is then
        // cleared, so this happens only once.
        if (!TextUtils.isEmpty(ConstantData.tempStoreId)) {
            BaseApplication.storeId = ConstantData.tempStoreId
            ConstantData.tempStoreId = ""
        }

        LogUtil.e("LCDBindTwoSideFragmentMy onDestroyView")
    }

    /**
     * 设置数据选择回调
     * @param bundle 回调内容
     */
    fun setFragmentResult_KEY_BIND(bundle: Bundle) {
        // The `!!` throws if the result lacks "key_update_data". The ID display updates once
        // resumed, and selectDataA then rebuilds the preview in its own coroutine, which starts
        // after the first one.
        val dataItemData = bundle.getParcelable<DataItemData>("key_update_data")!!


        if (chooseDataPos == 0) {
            dataItemDataA = dataItemData

            lifecycleScope.launchWhenResumed {
                setHasGoodsViewA(true)
                updateDataA(dataItemData)
            }
            selectDataA(dataItemData)
        } else if (chooseDataPos == 1) {
            dataItemDataB = dataItemData

            lifecycleScope.launchWhenResumed {
                setHasGoodsViewB(true)
                updateDataB(dataItemData)
            }
            selectDataB(dataItemData)
        }
    }

    /**
     * 关闭当前页面
     * @param bundle 回调内容
     */
    fun setFragmentResult_KEY_Finish(bundle: Bundle) {
        // Without a listener a 1003 result has no effect.
        if (listener != null) {
            listener?.onclick()
        }
    }

    /**
     * 设置商品修改回调
     * @param bundle 回调内容
     */
    fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle) {
        // The modified record is written to the side whose button opened the editor, which is
        // remembered on tap, because both buttons use request code 1002 and the result carries no side.
        val modifiedData = bundle.getParcelable<DataItemData>("key_modify_data")!!

        // Any value other than 0 targets side B. The ID display updates at once, while selectDataA
        // rebuilds and re-renders the preview once resumed.
        if (modifyDataPos == 0) {
            this.dataItemDataA = modifiedData
            updateDataA(modifiedData)
            selectDataA(this.dataItemDataA!!)
        } else {
            this.dataItemDataB = modifiedData
            updateDataB(modifiedData)
            selectDataB(this.dataItemDataB!!)
        }
    }

    /**
     * 选择模板回调
     * @param bundle 回调内容
     */
    fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle) {
        // A result without the side key is applied to side A.
        val sideType = bundle.getString(
            "KEY_BIND_TEMPLATE_S",
            "KEY_BIND_TEMPLATE_A"
        )
        val templateId = bundle.getString("key_update_template_id")


        // The template is looked up in LCDTemplateDataManager's cache by ID; a missing ID or a
        // cache miss shows the empty-data toast and leaves both sides unchanged.
        val templateData = if (templateId != null) {
            LCDTemplateDataManager.getCachedTemplateData(templateId)
        } else {
            null
        }


        if (templateData == null) {
            ToastUtil.showToast(getString(R.string.empty_data))
            return
        }


        // The media lists are set before the deferred render so that updateTemplateView uses the
        // new template's media, and the view then switches to the tab of the side that changed.
        if (sideType == "KEY_BIND_TEMPLATE_B") {
            videoInformationListB = templateData.videoInformationList
            carouselInfoListB = templateData.carouselInfoList

            lifecycleScope.launchWhenResumed {
                chooseSide(1)
                updateTemplateB(templateData)
                resetTemplateView(1)
            }
        } else {
            videoInformationListA = templateData.videoInformationList
            carouselInfoListA = templateData.carouselInfoList

            lifecycleScope.launchWhenResumed {
                chooseSide(0)
                updateTemplateA(templateData)
                resetTemplateView(0)
            }
        }
    }

}
