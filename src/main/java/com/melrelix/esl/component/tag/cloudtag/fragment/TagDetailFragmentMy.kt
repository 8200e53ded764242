/*
 * Shows the details of one tag and renders up to five sides, A to E, of its template preview, with
 * a tab row to switch between sides. initView fills the info rows from the ConstantData globals,
 * asks the view model how many sides the tag has, and then collects handleDataWithTag through
 * callback and emitter objects that get this fragment. Each side keeps its own demo data, preview
 * map, screen info and template id in fields named with its letter. setDefaultTemplate, updateSide
 * and updateTemplate fill that state and render it, and onClick only switches which side's
 * TemplateView or empty layout is visible.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagDetailBinding
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tab clicks reach onClick through the ClickProxy wrappers set in initView, and the layout given
 * to the base constructor is the one the binding below is bound to.
 */
class TagDetailFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_tag_detail),
    View.OnClickListener {
    /**
     * View binding names its fields after the layout ids, so binding.teTemplateA and the
     * teTemplateA found with R.id.te_template_a are the same view, and changes through either one
     * show on screen.
     */
    internal val binding by FragmentBindingDelegate(TagFragmentTagDetailBinding::class.java)

    /**
     * Set as the first step of initView. preview and updateSingleOrMutile use it, so they throw
     * UninitializedPropertyAccessException if they are called before initView.
     */
    private lateinit var tagViewModel: TagViewModel

    /**
     * Side tabs A to E. Their order matches the indexes 0 to 4 used by chooseSide,
     * resetTemplateView and onClick.
     */
    private lateinit var tvASIde: TextView
    private lateinit var tvBSIde: TextView
    private lateinit var tvCSIde: TextView
    private lateinit var tvDSIde: TextView
    private lateinit var tvESIde: TextView

    private lateinit var tvArray: Array<TextView>

    /**
     * One TemplateView per side. resetTemplateView shows at most one of them at a time, next to
     * the empty layout of the same letter.
     */
    private lateinit var teTemplateA: TemplateView

    private lateinit var teTemplateB: TemplateView

    private lateinit var teTemplateC: TemplateView

    private lateinit var teTemplateD: TemplateView

    private lateinit var teTemplateE: TemplateView

    /**
     * Shown for a side in place of its TemplateView when that side has no demo data, or when side
     * A has no bound template.
     */
    private lateinit var templateEmptyLayoutA: LinearLayout

    private lateinit var templateEmptyLayoutB: LinearLayout

    private lateinit var templateEmptyLayoutC: LinearLayout

    private lateinit var templateEmptyLayoutD: LinearLayout

    private lateinit var templateEmptyLayoutE: LinearLayout

    /**
     * Template markup for each side, set by setDefaultTemplate. resetTemplateView uses only
     * whether it is empty to choose between the TemplateView and the empty layout.
     */
    private var demaDataA: String? = null

    private var demaDataB: String? = null

    private var demaDataC: String? = null

    private var demaDataD: String? = null

    private var demaDataE: String? = null

    /**
     * Set together in initView from the isDoubleSide result: "2" sets the first and "5" sets the
     * second. When both are false, updateTemplate treats the tag as having one side.
     */
    var isDoubleSides = false
    var isFiveSides = false

    /**
     * Filled by updateSide from a QueryTagBind. Only templateId is read back here, when
     * updateTemplate copies it into the matching templateId field.
     */
    private val screenInfoA = BindScreenInfo()

    private val screenInfoB = BindScreenInfo()

    private val screenInfoC = BindScreenInfo()

    private val screenInfoD = BindScreenInfo()

    private val screenInfoE = BindScreenInfo()

    /**
     * Copied from the screen infos by the updateTemplate helpers, and then matched against the
     * keys of templateNameArray to find the names to show.
     */
    private var templateIdA: String? = null

    private var templateIdB: String? = null

    private var templateIdC: String? = null

    private var templateIdD: String? = null

    private var templateIdE: String? = null

    /**
     * Entries whose key equals a side's template id give the display name, taken from the entry's
     * value, for tvTemplateNames.
     */
    var templateNameArray: ArrayList<DataItemType>? = null

    var fieldDataList: List<FieldItem>? = null

    /**
     * Styles the tabs only. Every tab is first reset to the plain color with no underline, and
     * then the tab at the given index gets the highlight color and an underline.
     */
    private fun chooseSide(side: Int) {
        kotlin.run {
            tvASIde.setTextColor(Color.parseColor("#8886A8"))
            tvBSIde.setTextColor(Color.parseColor("#8886A8"))
            tvCSIde.setTextColor(Color.parseColor("#8886A8"))
            tvDSIde.setTextColor(Color.parseColor("#8886A8"))
            tvESIde.setTextColor(Color.parseColor("#8886A8"))
            // ANDing with the inverted UNDERLINE_TEXT_FLAG clears only that one bit, so other
            // paint flags such as anti-aliasing stay as they were.
            tvASIde.paintFlags = tvASIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            tvBSIde.paintFlags = tvBSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            tvCSIde.paintFlags = tvCSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            tvDSIde.paintFlags = tvDSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            tvESIde.paintFlags = tvESIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        // An index outside 0 to 4 leaves every tab in the reset style.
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

    /**
     * Shows the loading dialog and collects the view model's preview flow for this mac and the
     * current store. The callback and the emitter both get this fragment, and nothing in this
     * method dismisses the dialog.
     */
    fun preview(mac: String) {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.preview(
                mac,
                BaseApplication.storeId,
                TagDetailFragmentMyPreviewCallback(this@TagDetailFragmentMy)
            ).collect(TagDetailFragmentMyPreviewEmitter(this@TagDetailFragmentMy))
        }
    }

    /**
     * Hides all ten side views first, so at most one side shows afterwards. For example, index 1
     * with demaDataB null leaves only templateEmptyLayoutB visible. An index outside 0 to 4 leaves
     * everything hidden.
     */
    fun resetTemplateView(cureentTemplateType: Int) {
        teTemplateA.visibility = View.GONE
        templateEmptyLayoutA.visibility = View.GONE
        teTemplateB.visibility = View.GONE
        templateEmptyLayoutB.visibility = View.GONE
        teTemplateC.visibility = View.GONE
        templateEmptyLayoutC.visibility = View.GONE
        teTemplateD.visibility = View.GONE

        templateEmptyLayoutD.visibility = View.GONE
        teTemplateE.visibility = View.GONE
        templateEmptyLayoutE.visibility = View.GONE
        when (cureentTemplateType) {
            0 -> {
                if (!TextUtils.isEmpty(demaDataA)) {
                    teTemplateA.visibility = View.VISIBLE
                    templateEmptyLayoutA.visibility = View.GONE
                } else {
                    teTemplateA.visibility = View.GONE
                    templateEmptyLayoutA.visibility = View.VISIBLE
                }
            }
            1 -> {
                if (!TextUtils.isEmpty(demaDataB)) {
                    teTemplateB.visibility = View.VISIBLE
                    templateEmptyLayoutB.visibility = View.GONE
                } else {
                    teTemplateB.visibility = View.GONE
                    templateEmptyLayoutB.visibility = View.VISIBLE
                }
            }
            2 -> {
                if (!TextUtils.isEmpty(demaDataC)) {
                    teTemplateC.visibility = View.VISIBLE
                    templateEmptyLayoutC.visibility = View.GONE
                } else {
                    teTemplateC.visibility = View.GONE
                    templateEmptyLayoutC.visibility = View.VISIBLE
                }
            }
            3 -> {
                if (!TextUtils.isEmpty(demaDataD)) {
                    teTemplateD.visibility = View.VISIBLE
                    templateEmptyLayoutD.visibility = View.GONE
                } else {
                    teTemplateD.visibility = View.GONE
                    templateEmptyLayoutD.visibility = View.VISIBLE
                }
            }
            4 -> {
                if (!TextUtils.isEmpty(demaDataE)) {
                    teTemplateE.visibility = View.VISIBLE
                    templateEmptyLayoutE.visibility = View.GONE
                } else {
                    teTemplateE.visibility = View.GONE
                    templateEmptyLayoutE.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Preview values for each side, built by transPreviewData. Each key maps to a Pair whose first
     * element is always an empty string here.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null

    private var previewB: HashMap<String, Pair<String, String>>? = null

    private var previewC: HashMap<String, Pair<String, String>>? = null

    private var previewD: HashMap<String, Pair<String, String>>? = null

    private var previewE: HashMap<String, Pair<String, String>>? = null

    /**
     * Renders every side from ConstantData.dataTagItem. Items with an empty side or empty demoData
     * are skipped before any state changes. A side letter other than A to E stores nothing, but it
     * still reaches the resetTemplateView call at the end.
     */
    fun setDefaultTemplate() {
        //使用模板数据去渲染
        ConstantData.dataTagItem?.templateDataPreview?.forEach { tagInfo ->
            if (TextUtils.isEmpty(tagInfo.map?.side ?: "")) return@forEach
            // Both checks use "?: """, so a null map counts as empty and the item is skipped.
            if (TextUtils.isEmpty(tagInfo.map?.demoData ?: "")) return@forEach
            if (tagInfo.map.side == "A") {
                demaDataA = tagInfo.map.demoData
                previewA = transPreviewData(tagInfo)
                // The template id is passed as an empty string, so only the demo data and the
                // preview map drive this render.
                updateTemplateView(
                    binding.teTemplateA,
                    demaDataA ?: "",
                    "",
                    previewA ?: HashMap()
                )
            } else if (tagInfo.map.side == "B") {
                demaDataB = tagInfo.map.demoData
                previewB = transPreviewData(tagInfo)
                updateTemplateView(
                    binding.teTemplateB,
                    demaDataB ?: "",
                    "",
                    previewB ?: HashMap()
                )
            } else if (tagInfo.map.side == "C") {
                demaDataC = tagInfo.map.demoData
                previewC = transPreviewData(tagInfo)
                updateTemplateView(
                    binding.teTemplateC,
                    demaDataC ?: "",
                    "",
                    previewC ?: HashMap()
                )
            } else if (tagInfo.map.side == "D") {
                demaDataD = tagInfo.map.demoData
                previewD = transPreviewData(tagInfo)
                updateTemplateView(
                    binding.teTemplateD,
                    demaDataD ?: "",
                    "",
                    previewD ?: HashMap()
                )
            } else if (tagInfo.map.side == "E") {
                demaDataE = tagInfo.map.demoData
                previewE = transPreviewData(tagInfo)
                updateTemplateView(
                    binding.teTemplateE,
                    demaDataE ?: "",
                    "",
                    previewE ?: HashMap()
                )
            }

            // Runs once for each item that passed both checks, inside the loop, so after the last
            // such item the view always shows side A, whichever side was just filled.
            resetTemplateView(0)
        }
    }

    /**
     * First gives the item the map parsed from its goods JSON through addPreviewData, which
     * changes tagInfo itself, and then copies tagInfo.preview into a new map. For example, a
     * preview of {"price" to "9.9"} becomes {"price" to ("", "9.9")}.
     */
    private fun transPreviewData(tagInfo: DoorTagInfoItem.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        tagInfo.apply {
            addPreviewData(TemplateUtil.jsonToMap(goods))
        }
        return tagInfo.preview.let {
            // The new map is sized to the source map's size, and each value is wrapped so that it
            // fits the Pair type that updateTemplateView and transPreview expect.
            HashMap<String, Pair<String, String>>(it.size).apply {
                for ((k, v) in it) this[k] = Pair("", v)
            }
        }
    }

    /**
     * When queryTagBind.screenInfo is null, screenId, color, inch, width and height all become
     * null. templateId always comes from goodsLabel.demoId.
     */
    private fun updateScreenInfo(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        screenInfo.screenId = queryTagBind.screenInfo?.screeninfo
        screenInfo.color = queryTagBind.screenInfo?.colour
        screenInfo.inch = queryTagBind.screenInfo?.screenSize?.inch
        screenInfo.width = queryTagBind.screenInfo?.screenSize?.width
        screenInfo.height = queryTagBind.screenInfo?.screenSize?.height
        screenInfo.templateId = queryTagBind.goodsLabel.demoId
    }

    /**
     * Stores screen and template data for one side letter. A letter other than A to E is ignored,
     * and nothing is rendered until updateTemplate runs.
     */
    fun updateSide(side: String, queryTagBinds: QueryTagBind) {
        when (side) {
            "A" -> {
                updateScreenInfo(screenInfoA, queryTagBinds)
            }
            "B" -> {
                updateScreenInfo(screenInfoB, queryTagBinds)
            }
            "C" -> {
                updateScreenInfo(screenInfoC, queryTagBinds)
            }
            "D" -> {
                updateScreenInfo(screenInfoD, queryTagBinds)
            }

            "E" -> {
                updateScreenInfo(screenInfoE, queryTagBinds)
            }
        }
    }

    /**
     * Gets the template for uuid on the main thread, with the loading dialog shown only while
     * templateGet runs. A code of 200 with templateType 1 is rendered here as a multi-value
     * template. Any other template type falls back to preview(mac). A code other than 200 logs
     * obj.msg and shows it in a toast.
     */
    fun updateSingleOrMutile(
        uuid: String,
        mutilQueryTagBinds: List<QueryTagBind>?,
        mac: String
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val obj = tagViewModel.templateGet(uuid)
            dismissLoadingDialog()
            if (obj.code == 200) {
                if ((obj.data as TemplateGetData?)?.templateType == 1) {//多值模板
                    binding.tvTemplateNames.text = obj.data?.demoName
                    // Thirty slots are filled in advance (null, an empty map, an empty string) so
                    // the loops below can assign by index. Binds fill the slots from index 0 in
                    // list order.
                    val goodsM = MutableList<DataItemData?>(30) { null }
                    val previewM = MutableList<HashMap<String, Pair<String, String>>>(30) { hashMapOf() }
                    val idArray = MutableList<String>(30) { "" }
                    mutilQueryTagBinds?.run {
                        for ((index, bind) in this.withIndex()) {
                            goodsM[index] = bind.goods!!
                            // Each bind's goods are turned into a preview map in the same slot, so
                            // previewM[i] always belongs to bind i.
                            previewM[index] = TempUtil.dataItemDataToPreview(goodsM[index]!!)
                        }
                    }
                    eLog(this@TagDetailFragmentMy, "goodsM=$goodsM")
                    eLog(this@TagDetailFragmentMy, "previewM=$previewM")
                    val multiTempSize = obj.data?.multivaluesCount
                    // Takes the goods ID for the first multivaluesCount slots. getGoodsID
                    // returning null gives "". For example, a count of 3 with two binds gives
                    // ["g1", "g2", ""] in the first three slots, plus whatever getGoodsID returns
                    // for the empty third slot.
                    for (i in 0 until multiTempSize!!) {
                        if (goodsM.size > 0 && i < goodsM.size) {
                            idArray[i] = TempUtil.getGoodsID(goodsM[i]) ?: ""
                        }
                    }

                    // Empty ids are dropped before the ids are joined with a full-width comma. If
                    // none remain, tvDataIds keeps its previous text.
                    val newArray = idArray.filter { !TextUtils.isEmpty(it) }.toMutableList()
                    if (newArray.size > 0) {
                        binding.tvDataIds.text = newArray.joinToString("，")
                    }

                    val demoData = obj.data?.demoData

                    // With empty demo data the side views are left as they were and nothing is
                    // rendered.
                    if (!TextUtils.isEmpty(demoData)) {
                        binding.teTemplateA.visibility = View.VISIBLE
                        binding.templateEmptyLayoutA.visibility = View.GONE
                        lifecycleScope.launch(Dispatchers.Main) {

                            // The nested launch runs as a separate coroutine, so the outer
                            // coroutine ends without waiting for updateSingleOrMutileTemplate.
                            updateSingleOrMutileTemplate(this@TagDetailFragmentMy, previewM, demoData, obj)
                        }
                    }
                } else {
                    preview(mac)
                }
            } else {
                eLog(this@TagDetailFragmentMy, obj.msg)
                ToastUtil.showToast(obj.msg)
            }
        }
    }

    /**
     * Reads the side flags set in initView and the screen infos set by updateSide. It copies each
     * used side's template id, forces that side's TemplateView visible, and shows the matching
     * names from templateNameArray.
     */
    fun updateTemplate() {
        if (templateNameArray?.isNotEmpty() == true) {
            // Single-sided: if several entries match templateIdA, the last one in the list wins.
            if (!isDoubleSides && !isFiveSides) {
                updateTemplateA()
                templateNameArray?.forEach {
                    if (templateIdA != null && it.key == templateIdA!!) {
                        binding.tvTemplateNames.text = it.value
                    }
                }
            }
            // Names are added in templateNameArray order, not in side order, and one entry can be
            // added more than once. For example, if A and B both use "t1", the entry for "t1" is
            // added twice and the text shows "Name，Name".
            if (isDoubleSides) {
                updateTemplateA()
                updateTemplateB()
                val templateNameList: MutableList<String> = mutableListOf()
                templateNameArray?.forEach {
                    if (templateIdA != null && it.key == templateIdA) {
                        templateNameList.add(it.value)
                    }

                    if (templateIdB != null && it.key == templateIdB) {
                        templateNameList.add(it.value)
                    }
                }
                if (templateNameList.size > 0) {
                    binding.tvTemplateNames.text = templateNameList.joinToString("，")
                }
            }
            // All five TemplateViews become visible at once here, and they stay that way until
            // onClick calls resetTemplateView.
            if (isFiveSides) {
                updateTemplateA()
                updateTemplateB()
                updateTemplateC()
                updateTemplateD()
                updateTemplateE()
                val templateNameList: MutableList<String> = mutableListOf()
                templateNameArray?.forEach {
                    if (templateIdA != null && it.key == templateIdA) {
                        templateNameList.add(it.value)
                    }
                    if (templateIdB != null && it.key == templateIdB) {
                        templateNameList.add(it.value)
                    }
                    if (templateIdC != null && it.key == templateIdC) {
                        templateNameList.add(it.value)
                    }
                    if (templateIdD != null && it.key == templateIdD) {
                        templateNameList.add(it.value)
                    }
                    if (templateIdE != null && it.key == templateIdE) {
                        templateNameList.add(it.value)
                    }
                }
                if (templateNameList.size > 0) {
                    binding.tvTemplateNames.text = templateNameList.joinToString("，")
                }
            }
        } else {
            // With no template names loaded, side A switches to its empty layout only when it has
            // no bound template id. Otherwise the views are left unchanged.
            if (screenInfoA.templateId == null) {
                binding.teTemplateA.visibility = View.GONE
                binding.templateEmptyLayoutA.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the side's TemplateView whatever its content, overriding what resetTemplateView chose.
     * The other four helpers follow the same pattern.
     */
    private fun updateTemplateA() {
        templateIdA = screenInfoA.templateId
        binding.templateEmptyLayoutA.visibility = View.GONE
        binding.teTemplateA.visibility = View.VISIBLE
    }

    private fun updateTemplateB() {
        templateIdB = screenInfoB.templateId

        binding.templateEmptyLayoutB.visibility = View.GONE
        binding.teTemplateB.visibility = View.VISIBLE
    }

    private fun updateTemplateC() {
        templateIdC = screenInfoC.templateId

        binding.templateEmptyLayoutC.visibility = View.GONE
        binding.teTemplateC.visibility = View.VISIBLE
    }

    private fun updateTemplateD() {
        templateIdD = screenInfoD.templateId

        binding.templateEmptyLayoutD.visibility = View.GONE
        binding.teTemplateD.visibility = View.VISIBLE
    }

    private fun updateTemplateE() {
        templateIdE = screenInfoE.templateId

        binding.templateEmptyLayoutE.visibility = View.GONE
        binding.teTemplateE.visibility = View.VISIBLE
    }

    /**
     * Returns early with a log entry when demaData is empty, so that TemplateView keeps whatever
     * it showed before. Otherwise the render runs in a coroutine tied to this fragment's
     * lifecycle, and the map is converted first by the suspend transPreview.
     */
    private fun updateTemplateView(
        teTemplate: TemplateView,
        demaData: String,
        templateId: String,
        map: HashMap<String, Pair<String, String>>
    ) {
        if (TextUtils.isEmpty(demaData)) {
            eLog(this, "没有模板数据")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            TemplateUtil.renderTemplate(
                teTemplate,
                demaData,
                templateId,
                transPreview(map),
                -1,
                placeholderOnNil = false
            )
        }
    }

    /**
     * The view model and the lateinit views are assigned first, because the side helpers and the
     * coroutine at the end of this method use them.
     */
    override fun initView(view: View) {
        tagViewModel = initViewModel(TagViewModel::class.java)
        setToolbarReturnIcon()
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

        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB
        templateEmptyLayoutC = binding.templateEmptyLayoutC
        templateEmptyLayoutD = binding.templateEmptyLayoutD
        templateEmptyLayoutE = binding.templateEmptyLayoutE

        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.tag_detail)
        val iDataItemDatas = ConstantData.dataItemData

        val dTagInfo = ConstantData.tagInfoItem

        // Locale.ROOT keeps the case mapping the same on every device, so the MAC is not affected
        // by locale rules such as the Turkish dotted and dotless i.
        binding.tvTagMac.text = dTagInfo?.mac?.uppercase(Locale.ROOT)
        // An empty isOnline shows nothing, the value "1" shows the offline string, and any other
        // value shows the online string.
        binding.tvTagOnline.text = if (TextUtils.isEmpty(dTagInfo?.isOnline)) {
            ""
        } else if ("1" == dTagInfo?.isOnline) {
            getString(StringResources.offline)
        } else {
            getString(StringResources.online)
        }

        binding.tvTagBattery.text = dTagInfo?.battery?.toString() ?: ""

        val screenSize = dTagInfo?.screenSize
        // Looks up the inch value in ConstantData.screenInfoMap by the tag's screenSize key. An
        // empty key, a missing entry or a null inch all give "".
        val size = if (TextUtils.isEmpty(screenSize)) {
            ""
        } else {
            ConstantData.screenInfoMap[screenSize]?.inch?.toString() ?: ""
        }

        binding.tvTagSize.text = size
        binding.tvTagBelong.text = ConstantData.storeName

        binding.tvTagFirmwareVersion.text = dTagInfo?.firmware ?: ""
        binding.tvTagLastUpdateTime.text = dTagInfo?.lastupdate ?: ""
        binding.tvTagSignal.text = dTagInfo?.rssi?.toString() ?: ""

        // These lookups return the same tab views held in tvASIde to tvESIde, so the click
        // listener and the styling in chooseSide act on the same widgets.
        view.findViewById<TextView>(R.id.tv_a).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_b).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_c).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_d).setOnClickListener(ClickProxy(this))
        view.findViewById<TextView>(R.id.tv_e).setOnClickListener(ClickProxy(this))

        // Twenty-one dp is converted to pixels once, and that value is used for the start and end
        // margins of all five template views.
        val marginValue = DensityUtil.dip2px(requireContext(), 21f)
        teTemplateA.setMarginStart(marginValue)
        teTemplateA.setMarginEnd(marginValue)

        teTemplateB.setMarginStart(marginValue)
        teTemplateB.setMarginEnd(marginValue)

        teTemplateC.setMarginStart(marginValue)
        teTemplateC.setMarginEnd(marginValue)

        teTemplateD.setMarginStart(marginValue)
        teTemplateD.setMarginEnd(marginValue)

        teTemplateE.setMarginStart(marginValue)
        teTemplateE.setMarginEnd(marginValue)

        teTemplateA.setShowNonStatic(false)
        teTemplateB.setShowNonStatic(false)
        teTemplateC.setShowNonStatic(false)
        teTemplateD.setShowNonStatic(false)
        teTemplateE.setShowNonStatic(false)
        // Without tag info no network calls run, and the info rows stay blank or empty.
        if (dTagInfo != null) {
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                // The MAC is lowercased for the view model's calls, while the screen shows it
                // uppercased. Any result other than "2" or "5" leaves both flags false.
                val isDoubleSideResult =
                    tagViewModel.isDoubleSide(
                        dTagInfo.mac!!.lowercase()
                    )
                dismissLoadingDialog()
                isDoubleSides = isDoubleSideResult == "2"
                isFiveSides = isDoubleSideResult == "5"
                val data = iDataItemDatas
                val dataIds: MutableList<String> = mutableListOf()
                var currentId = ""
                // Collects the value of every "id" or "ID" entry in the goods of each bind, in
                // order. For example, two binds with IDs 1001 and 1002 give "1001，1002".
                data?.forEach { bind ->
                    bind.goods?.dataArray?.forEach {
                        if (it.key == "id" || it.key == "ID") {
                            currentId = it.value
                            dataIds.add(it.value)
                        }
                    }

                }
                if (dataIds.isNotEmpty()) {
                    binding.tvDataIds.text = dataIds.joinToString("，")
                }
                // The tab row and the selection of tab 0 happen only for multi-sided tags. Tabs C
                // to E are made visible only for five sides.
                if (isDoubleSides || isFiveSides) {
                    binding.llChoosePage.visibility = View.VISIBLE
                    chooseSide(0)
                    if (isFiveSides) {//5面屏时显示C、D、E面
                        tvCSIde.visibility = View.VISIBLE
                        tvDSIde.visibility = View.VISIBLE
                        tvESIde.visibility = View.VISIBLE
                    }
                }
                // A second loading dialog starts before the tag data flow is collected. The
                // initial-view callback gets this fragment and the tag info, and the emitter gets
                // this fragment, and this coroutine does not dismiss the dialog.
                showLoadingDialog()
                tagViewModel.handleDataWithTag(
                    false,
                    dTagInfo.mac!!.lowercase(),
                    TagDetailFragmentMyInitViewCallback(
                        this@TagDetailFragmentMy,
                        dTagInfo
                    )
                ).collect(
                    TagDetailFragmentMyInitViewEmitter(
                        this@TagDetailFragmentMy
                    )
                )
            }
        }
    }

    /**
     * Each tab first restyles the tab row and then shows that side's template or its empty layout,
     * using the same index for both calls.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_a -> {
                chooseSide(0)
                resetTemplateView(0)
            }
            R.id.tv_b -> {
                chooseSide(1)
                resetTemplateView(1)
            }
            R.id.tv_c -> {
                chooseSide(2)
                resetTemplateView(2)
            }
            R.id.tv_d -> {
                chooseSide(3)
                resetTemplateView(3)
            }
            R.id.tv_e -> {
                chooseSide(4)
                resetTemplateView(4)
            }
        }
    }

    /**
     * Runs the two-argument transPreview on Dispatchers.Default and returns its result. Because
     * updateTemplateView calls it from a Main coroutine, the conversion runs off the main thread
     * and rendering resumes on Main.
     */
    suspend fun transPreview(map: HashMap<String, Pair<String, String>>) =
        withContext(Dispatchers.Default) {
            transPreview(this@TagDetailFragmentMy, map)
        }
}
