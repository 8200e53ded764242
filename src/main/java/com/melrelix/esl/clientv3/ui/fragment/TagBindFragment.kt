/*
 * Lets the user bind one shelf label, identified by mac, to a data record and to one template, or
 * two templates when the label is double-sided, then saves the binding. Online, the binding is
 * saved through the view model. Offline, it is bound locally, image data is generated, and the
 * user moves on to a transfer screen. initView reads the arguments, wires the clicks, loads any
 * existing binding into screenInfoA and starts the door-tag preview, which fills demoDataA/B and
 * previewA/B for the TemplateView drawings. Choices made on other screens come back as fragment
 * results registered in onCreate: a data record sets dataId and redraws both sides, and a template
 * sets that side's screenInfo, templateId and demo data. Save requires dataId and templateIdA,
 * plus templateIdB when double-sided.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTagBindBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.DataFieldUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.clientv3.vm.UserViewModel
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LocalBrushResult
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ClickListenerWrapper
import logger.LogUtil
import utils.DensityUtil
import utils.FragmentToast
import utils.ToastUtil
import java.util.Locale

/**
 * Implements View.OnClickListener so that every ClickListenerWrapper registered in initView sends
 * its clicks to onClick, which dispatches on the view id.
 */
class TagBindFragment :
    BaseTagFragment(R.layout.fragment_tag_bind), View.OnClickListener {
    /**
     * Read with !! in initView, so opening this fragment without a "mac" argument throws. It feeds
     * the title, every query and the bind calls.
     */
    private lateinit var mac: String
    /**
     * Used only by disconnectTag. When it is null, no disconnect is attempted.
     */
    private var macAddress: String? = null
    /**
     * Sent to the template list and to the offline queries. If it is empty, both template-change
     * buttons show a toast and do not navigate, and the offline bind query dereferences it with
     * !!.
     */
    private var screenId: String? = null
    private var firmwareVersion: String? = null
    /**
     * Decides between the server flow and the local bind/transfer flow. It is set once in initView
     * and never changed afterwards.
     */
    private var isOffLine = false
    /**
     * Offline it comes from the arguments; online it is set only after getScreenSide returns "2".
     * It drives the visibility of the B panel and the side tabs, and the save validation.
     */
    private var isDoubleSide = false
    private lateinit var tvFront: TextView
    private lateinit var tvBack: TextView
    private lateinit var tvArray: Array<TextView>
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var templateEmptyLayoutA: ConstraintLayout
    private lateinit var templateEmptyLayoutB: ConstraintLayout

    /**
     * Taken from the "id" entry of the selected record in bindDataFields. Save is refused while it
     * is null.
     */
    private var dataId: String? = null
    /**
     * Set only by bindTemplateA/B, which copy it from screenInfoA/B. These are the ids sent when
     * saving.
     */
    private var templateIdA: String? = null
    private var templateIdB: String? = null
    /**
     * Drawing data for each side. An empty value makes showTemplatePanel show the placeholder
     * instead of the TemplateView.
     */
    private var demoDataA: String? = null
    private var demoDataB: String? = null
    /**
     * Field key mapped to Pair("", value), used to fill the template drawing. It is replaced
     * either by the door-tag preview or by the selected data record, whichever arrives last.
     */
    private var previewA: Map<String, Pair<String, String>>? = null
    private var previewB: Map<String, Pair<String, String>>? = null
    /**
     * (demoId, demoName) entries appended for each chosen template. bindTemplateA/B look up the
     * displayed name here by templateId. It stays null until the first template result arrives.
     */
    private var dataTypes: ArrayList<DataItemType>? = null
    /**
     * Field definitions from fetchDynamicFields. They are passed to DataFieldUtil and, as an empty
     * list when null, to the modify screen.
     */
    private var fieldItems: List<FieldItem>? = null
    private var selectedData: DataItemData? = null

    /**
     * The last record received through "key_bind". getDynamicFieldList dereferences it with !!, so
     * it must be set before a "key_modify_data" result arrives.
     */
    private var updatedData: DataItemData? = null
    private lateinit var tagViewModel: TagViewModel
    private val binding by FragmentBindingDelegate(FragmentTagBindBinding::class.java)

    /**
     * Mutable holders for each side's screen and template details. The bind query fills only A;
     * template results fill the side they name.
     */
    private var screenInfoA: BindScreenInfo = BindScreenInfo()
    private var screenInfoB: BindScreenInfo = BindScreenInfo()

    /**
     * Index 0 highlights the front tab; any other index highlights the back tab. The underline
     * flag is added with or and removed with and-inv, which keeps the TextView's other paint flags
     * intact.
     */
    private fun selectTab(index: Int) {
        if (index == 0) {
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

    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishPage()
            }
        }
    }

    /**
     * The arguments are read first because isOffLine decides whether isDoubleSide and
     * firmwareVersion come from them. Online, isDoubleSide is only resolved later, inside the
     * coroutine below.
     */
    override fun initView(view: View) {
        mac = requireArguments().getString("mac")!!
        macAddress = requireArguments().getString("macAddress")
        screenId = requireArguments().getString("screenId")
        isOffLine = requireArguments().getBoolean("isOffLine", false)
        if (isOffLine) {
            isDoubleSide = requireArguments().getBoolean("isDoubleSide", false)
            firmwareVersion = requireArguments().getString("firmwareVersion")
        }
        tvFront = view.findViewById(R.id.tv_front)
        tvBack = view.findViewById(R.id.tv_back)
        teTemplateA = view.findViewById(R.id.te_template_a)
        teTemplateB = view.findViewById(R.id.te_template_b)

        // Converts 21dp to pixels once and applies the same start and end margin to both template
        // views.
        val margin = DensityUtil.dp2px(requireContext(), 21f)
        teTemplateA.setMarginStart(margin)
        teTemplateA.setMarginEnd(margin)
        teTemplateB.setMarginStart(margin)
        teTemplateB.setMarginEnd(margin)

        teTemplateA.setShowNonStatic(false)
        teTemplateB.setShowNonStatic(false)

        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB

        // Appends the uppercased mac to the bind label. For example, mac "ab:cd" becomes "AB:CD".
        // Locale.ROOT keeps the uppercasing independent of the device locale.
        val title = getString(R.string.bind) + mac.uppercase(Locale.ROOT)
        view.findViewById<TextView>(R.id.tv_title).text = title
        // Offline, the label connection is dropped before the page closes. Online, the page just
        // closes.
        onBackPressed {
            if (isOffLine) {
                LogUtil.log("TagBindFragment->backPressedCallback.isEnabled = false")
                disconnectTag()
                finishPage()
            } else {
                LogUtil.log("TagBindFragment->backPressedCallback.isEnabled = ")
                finishPage()
            }
        }
        // The right-hand title becomes the save button, handled by the tv_title_right branch in
        // onClick.
        view.findViewById<TextView>(R.id.tv_title_right).apply {
            text = getString(R.string.save)
            setTextColor(getColorInt(R.color.main_color))
            setTypeface(null, Typeface.BOLD)
            setOnClickListener(ClickListenerWrapper(this@TagBindFragment))
            visibility = View.VISIBLE
        }
        // The six labels are kept in display order because DataFieldUtil.bindFields fills them
        // from this array.
        val layout = binding.itemDataDetail
        tvArray =
            arrayOf(
                layout.tvDataLabel1,
                layout.tvDataLabel2,
                layout.tvDataLabel3,
                layout.tvDataLabel4,
                layout.tvDataLabel5,
                layout.tvDataLabel6
            )
        // Starts with the "no data" text and both template placeholders showing. The detail views
        // stay hidden until a record or template arrives.
        showDataEmpty(false)
        binding.apply {
            llTemplateEmptyA.visibility = View.VISIBLE
            llTemplateEmptyB.visibility = View.VISIBLE
            itemTemplateA.root.visibility = View.GONE
            itemTemplateB.root.visibility = View.GONE
        }

        view.findViewById<LinearLayout>(R.id.ll_change_data).setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_a).setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_change_template_b).setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<TextView>(R.id.tv_front).setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<TextView>(R.id.tv_back).setOnClickListener(ClickListenerWrapper(this))

        // Record editing is offered only offline. Online, the button is neither made visible nor
        // given a listener here.
        layout.modifyDataBtn.apply {
            if (isOffLine) {
                visibility = View.VISIBLE
                setOnClickListener(ClickListenerWrapper(this@TagBindFragment))
            }
        }

        val userViewModel = getViewModel(UserViewModel::class.java)

        tagViewModel = getViewModel(TagViewModel::class.java)
        // The side count must be known before the B panel visibility is set. collect suspends
        // until the bind-info flow completes, so the side tab visibility and selectTab(0) run only
        // after every bind emission has been handled.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(50)
            if (!isOffLine) {
                val sideStr = tagViewModel.getScreenSide(mac)
                // Any other value, including null, counts as single-sided. For example, "1" leaves
                // isDoubleSide false.
                isDoubleSide = sideStr == "2"
            }
            binding.llTemplateDataB.apply {
                visibility = if (isDoubleSide) View.VISIBLE else View.GONE
            }
            if (!isOffLine) {
                // Each emitted bind info overwrites screenInfoA only, then refreshes both panels
                // from the current dataTypes.
                tagViewModel.queryTagBind(mac) {
                }.collect { bindInfo ->
                    fillScreenInfo(screenInfoA, bindInfo)
                    refreshBindPanels()
                }
            } else {
                // The offline query needs screenId from the arguments and throws if it is missing.
                tagViewModel.queryOfflineTagBind(mac, screenId!!) {
                }.collect { bindInfo ->
                    fillScreenInfo(screenInfoA, bindInfo)
                    refreshBindPanels()
                }
            }
            binding.llSideTab.apply {
                visibility = if (isDoubleSide) View.VISIBLE else View.GONE
            }

            selectTab(0)
        }

        // Launched immediately, so the preview fetch runs alongside the delayed bind query above
        // rather than after it.
        preview(mac)
    }

    /**
     * Every emission from the preview flow triggers a redraw from TagApp's cached door-tag info,
     * not from the emitted value itself.
     */
    private fun preview(mac: String) {
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.getDoorTagPreview(mac, TagApp.getUserId()) {
            }.collect {
                previewTemplates()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_change_data -> {
                // The chosen record comes back through the "key_bind" result registered in
                // onCreate.
                navigateTo(
                    R.id.action_tagBindFragment_to_dataListFragment,
                    bundleOf("type_operation" to "type_update_data")
                )
            }

            // Passes the screen, the side tag and the current template id. The list screen answers
            // on "KEY_SELECT_TEMPLATE" with the same side tag.
            R.id.ll_change_template_a -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                navigateTo(
                    R.id.action_tagBindFragment_to_templateListShowFragment,
                    bundleOf(
                        "key_next_data" to screenId,
                        "KEY_BIND_TEMPLATE_S" to "KEY_BIND_TEMPLATE_A",
                        "key_bind_template" to templateIdA
                    )
                )
            }

            // Same as side A, but tagged for side B, so the returned template fills screenInfoB.
            R.id.ll_change_template_b -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                navigateTo(
                    R.id.action_tagBindFragment_to_templateListShowFragment,
                    bundleOf(
                        "key_next_data" to screenId,
                        "KEY_BIND_TEMPLATE_S" to "KEY_BIND_TEMPLATE_B",
                        "key_bind_template" to templateIdB
                    )
                )
            }

            // Passes the current record, which may be null, and the field definitions. A completed
            // edit is signalled by "key_modify_data".
            R.id.modify_data_btn -> {
                val bundle = Bundle()
                bundle.putParcelable("dataItemData", updatedData)
                bundle.putParcelableArrayList("list", ArrayList(fieldItems.orEmpty()))
                navigateTo(R.id.action_tagBindFragment_to_singleDataModifyFragment, bundle)
            }

            // Highlights the back tab and shows only side B's drawing or placeholder.
            R.id.tv_back -> {
                selectTab(1)
                showTemplatePanel(1)
            }

            R.id.tv_front -> {
                selectTab(0)
                showTemplatePanel(0)
            }

            // Checks run in order: data first, then templates. For example, a double-sided label
            // with only side A chosen shows no_select_template and nothing is sent.
            R.id.tv_title_right -> {
                if (dataId == null) {
                    ToastUtil.show(getString(R.string.no_select_data))
                    return
                } else if (isDoubleSide) {
                    if (templateIdA == null || templateIdB == null) {
                        ToastUtil.show(getString(R.string.no_select_template))
                        return
                    }
                } else if (templateIdA == null) {
                    ToastUtil.show(getString(R.string.no_select_template))
                    return
                }
                // Offline chain: offlineBind, then getLocalBrushData, then the code of each side's
                // image. Any non-200 code shows the message from that level and stops. Images are
                // stored in TagApp and the transfer screen opens only when every code is 200.
                if (isOffLine) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val result = tagViewModel.offlineBind(
                            mac,
                            TagApp.getUserId(),
                            dataId!!,
                            isDoubleSide,
                            templateIdA,
                            templateIdB
                        )
                        when (result.code) {
                            200 -> {
                                // Uses the screenId and firmwareVersion taken from the arguments.
                                // firmwareVersion is only read when offline.
                                val localBrushResult = tagViewModel.getLocalBrushData(
                                    mac,
                                    TagApp.getUserId(),
                                    screenId,
                                    firmwareVersion
                                )
                                when (localBrushResult.code) {
                                    200 -> {
                                        val localBrushResponse =
                                            localBrushResult.data as LocalBrushResult?
                                        when (localBrushResponse?.code) {
                                            200 -> {
                                                // Double-sided results are read as entry 0 for side
                                                // A and entry 1 for side B.
                                                if (isDoubleSide) {
                                                    val brushImageDataA =
                                                        (localBrushResult.data as LocalBrushResult?)?.data!![0]
                                                    val brushImageDataB =
                                                        (localBrushResult.data as LocalBrushResult?)?.data!![1]
                                                    when (brushImageDataA.code) {
                                                        200 -> {
                                                            when (brushImageDataB.code) {
                                                                200 -> {
                                                                    TagApp.apply {
                                                                        setImageDataA(brushImageDataA.raw.base)
                                                                        setImageDataB(brushImageDataB.raw.base)
                                                                        // True only when both sides use the same template
                                                                        // id.
                                                                        setSameTemplate(templateIdA == templateIdB)
                                                                    }
                                                                }

                                                                else -> {
                                                                    ToastUtil.show(brushImageDataB.message)
                                                                    return@launch
                                                                }
                                                            }
                                                        }

                                                        else -> {
                                                            ToastUtil.show(brushImageDataA.message)
                                                            return@launch
                                                        }
                                                    }
                                                } else {
                                                    // Single-sided: only entry 0 is read, the B image is
                                                    // cleared and the same-template flag is reset to
                                                    // false.
                                                    val brushImageDataA =
                                                        (localBrushResult.data as LocalBrushResult?)?.data!![0]
                                                    when (brushImageDataA.code) {
                                                        200 -> {
                                                            TagApp.apply {
                                                                setImageDataA(brushImageDataA.raw.base)
                                                                setImageDataB(null)
                                                                setSameTemplate(false)
                                                            }
                                                        }

                                                        else -> {
                                                            ToastUtil.show(brushImageDataA.message)
                                                            return@launch
                                                        }
                                                    }
                                                }
                                                // Reached only when every image code checked above
                                                // was 200, because each failure branch returns from
                                                // the coroutine.
                                                navigate(R.id.action_tagBindFragment_to_transferDataFragment)
                                            }

                                            else -> {
                                                ToastUtil.show((localBrushResult.data as LocalBrushResult?)?.message!!)
                                            }
                                        }
                                    }

                                    else -> {
                                        ToastUtil.show(localBrushResult.msg)
                                    }
                                }
                            }

                            else -> {
                                ToastUtil.show(result.msg)
                            }
                        }
                    }
                } else {
                    // Online save. The checks above guarantee templateIdA is set here; templateIdB
                    // may be null for a single-sided label.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val msg = tagViewModel.bindTag(
                            dataId,
                            mac,
                            DemoIdMap(templateIdA!!, templateIdB)
                        )
                        // A 200 code closes the page. The returned message is toasted whatever the
                        // code.
                        when (msg.msgCode) {
                            200 -> {
                                finishPage()
                            }

                            else -> {}
                        }
                        ToastUtil.show(msg.msg)
                    }
                }
            }
        }
    }

    /**
     * Listeners are registered in onCreate rather than in initView, so results sent while this
     * fragment's view is destroyed during navigation are still received when it returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stores the record, then shows the detail and binds its fields once resumed. selectData
        // redraws both template previews with its values.
        setFragmentResultListener("key_bind") { requestKey, bundle ->
            val data = bundle.getParcelable<DataItemData>("key_update_data")!!
            updatedData = data
            lifecycleScope.launchWhenResumed {
                showDataEmpty(true)
                bindDataFields(data)
            }
            selectData(data)
        }

        // The side tag defaults to A when missing. The panel name lookup in bindTemplateA/B
        // depends on fillTemplateInfo running first, because that is what adds the template to
        // dataTypes.
        setFragmentResultListener("KEY_SELECT_TEMPLATE") { requestKey, bundle ->
            val templateTag =
                bundle.getString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
            val updatedData = bundle.getParcelable<TemplateDetailBean>("key_update_template")!!
            if (templateTag == "KEY_BIND_TEMPLATE_B") {
                lifecycleScope.launchWhenResumed {
                    fillTemplateInfo(screenInfoB, updatedData)
                    bindTemplateB()
                    selectTemplate("KEY_BIND_TEMPLATE_B", updatedData)
                }
            } else {
                lifecycleScope.launchWhenResumed {
                    fillTemplateInfo(screenInfoA, updatedData)
                    bindTemplateA()
                    selectTemplate("KEY_BIND_TEMPLATE_A", updatedData)
                }
            }
        }

        // Refetches the field definitions, then rebinds and redraws updatedData with them.
        setFragmentResultListener("key_modify_data") { requestKey, bundle ->
            getDynamicFieldList()
        }

        // Lets a later screen close this one in the same step.
        setFragmentResultListener("key_finish") { requestKey, bundle ->
            finishPage()
        }
    }

    /**
     * Offline connections are also released here, so disconnectTag runs again after the back-press
     * path.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("TagBindFragment onDestroy")
        disconnectTag()
    }

    /**
     * If a temporary project id is set, it becomes the project id and the temporary value is
     * cleared. An empty temporary id changes nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        TagApp.apply {
            if (!TextUtils.isEmpty(getTempProjectId())) {
                setProjectId(getTempProjectId())
                setTempProjectId("")
            }
        }
        LogUtil.log("TagBindFragment onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.log("TagBindFragment onDetach")
    }

    /**
     * Acts only offline and only with a macAddress. It shows the disconnect_error2 toast after
     * each disconnect call.
     */
    private fun disconnectTag() {
        if (isOffLine) {
            macAddress?.let {
                LogUtil.log("onDestroy macAddress=$it")
                MTValtaTiaManager.getInstance().disConnect(it)
                ToastUtil.show(getString(R.string.disconnect_error2))
            }
        }
    }

    /**
     * Reads the cached door-tag info, not the flow value. For each preview entry, side "A" or "B"
     * with non-empty demo data sets that side's demo data and preview map, then redraws it. Other
     * side values are skipped. An entry with an empty side or empty demo data returns at once,
     * skipping the remaining entries and the final showTemplatePanel(0).
     */
    private fun previewTemplates() {
        val item = TagApp.getDataCache().getDoorTagInfo()
        if (item?.templateDataPreview != null) {
            for (it in item.templateDataPreview) {
                val side = it.map?.side ?: ""
                if (!TextUtils.isEmpty(side)) {
                    val demoData = it.map?.demoData ?: ""
                    if (!TextUtils.isEmpty(demoData)) {
                        if (it.map.side == "A") {
                            demoDataA = it.map.demoData
                            previewA = buildTemplatePreviewMap(it)
                            updateTemplateView(teTemplateA, demoDataA ?: "", "", previewA ?: hashMapOf())
                        } else if (it.map.side == "B") {
                            demoDataB = it.map.demoData
                            previewB = buildTemplatePreviewMap(it)
                            updateTemplateView(teTemplateB, demoDataB ?: "", "", previewB ?: hashMapOf())
                        }
                    } else {
                        return
                    }
                } else {
                    return
                }
            }
        }
        // Also reached when no preview is cached, so the front panel then shows its placeholder.
        showTemplatePanel(0)
    }

    /**
     * true shows the record detail and hides the "no data" text; false does the reverse.
     */
    private fun showDataEmpty(isVisible: Boolean) {
        binding.apply {
            tvDataEmpty.visibility = if (isVisible) View.GONE else View.VISIBLE
            itemDataDetail.root.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Hides the other side's view and placeholder completely. The chosen side shows its drawing
     * when its demo data is non-empty, otherwise its placeholder.
     */
    private fun showTemplatePanel(index: Int) {
        if (index == 0) {
            teTemplateB.visibility = View.GONE
            templateEmptyLayoutB.visibility = View.GONE
            if (TextUtils.isEmpty(demoDataA)) {
                teTemplateA.visibility = View.GONE
                templateEmptyLayoutA.visibility = View.VISIBLE
            } else {
                teTemplateA.visibility = View.VISIBLE
                templateEmptyLayoutA.visibility = View.GONE
            }
        } else {
            teTemplateA.visibility = View.GONE
            templateEmptyLayoutA.visibility = View.GONE
            if (TextUtils.isEmpty(demoDataB)) {
                teTemplateB.visibility = View.GONE
                templateEmptyLayoutB.visibility = View.VISIBLE
            } else {
                teTemplateB.visibility = View.VISIBLE
                templateEmptyLayoutB.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the record, shares it with the view model, and redraws both sides once the fragment
     * is resumed.
     */
    private fun selectData(dataItemData: DataItemData) {
        selectedData = dataItemData
        tagViewModel.setSelectedData(dataItemData)
        lifecycleScope.launchWhenResumed {
            bindTemplates(selectedData!!)
        }
    }

    /**
     * Replaces the side's demo data and redraws it with the existing preview map for that side, or
     * an empty map if none exists yet. demoName is passed through as the drawing's templateId
     * argument.
     */
    private fun selectTemplate(type: String, templateDetailBean: TemplateDetailBean) {
        if ("KEY_BIND_TEMPLATE_B" == type) {
            demoDataB = templateDetailBean.demoData
            lifecycleScope.launchWhenResumed {
                updateTemplateView(teTemplateB, demoDataB ?: "", templateDetailBean.demoName, previewB ?: hashMapOf())
            }
        } else {
            demoDataA = templateDetailBean.demoData
            lifecycleScope.launchWhenResumed {
                updateTemplateView(teTemplateA, demoDataA ?: "", templateDetailBean.demoName, previewA ?: hashMapOf())
            }
        }
    }

    /**
     * Each record entry becomes key to Pair("", value). For example,
     * [("name","Tea"),("price","3")] gives {name=("","Tea"), price=("","3")}. A repeated key keeps
     * its last value.
     */
    private fun buildDataPreviewMap(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        val map = HashMap<String, Pair<String, String>>(dataItemData.dataArray.size)
        for (item in dataItemData.dataArray) {
            map[item.key] = Pair("", item.value)
        }
        return map
    }

    /**
     * First merges the preview converted from the bean's goods into the bean itself through
     * addPreviewData, then copies the bean's full preview into the same key to Pair("", value)
     * shape.
     */
    private fun buildTemplatePreviewMap(templateDataPreviewBean: DoorTagInfoItem.TemplateDataPreviewBean): HashMap<String, Pair<String, String>> {
        templateDataPreviewBean.addPreviewData(TemplateUtil.goodsToPreview(templateDataPreviewBean.goods))
        val preview = templateDataPreviewBean.preview
        val map = HashMap<String, Pair<String, String>>(preview.size)
        preview.entries.forEach { item ->
            map[item.key] = Pair("", item.value)
        }
        return map
    }

    /**
     * Scans every entry, so the last "id" wins. A record with no "id" leaves dataId at its
     * previous value.
     */
    private fun bindDataFields(dataItemData: DataItemData) {
        for (data in dataItemData.dataArray) {
            if ("id" == data.key) {
                dataId = data.value
            }
        }
        DataFieldUtil.bindFields(dataItemData, fieldItems, tvArray)
    }

    /**
     * Both sides get their own map built from the same record. Only sides that already have demo
     * data are redrawn; the others use these maps when a template is chosen later.
     */
    private fun bindTemplates(dataItemData: DataItemData) {
        previewA = buildDataPreviewMap(dataItemData)
        previewB = buildDataPreviewMap(dataItemData)

        if (!TextUtils.isEmpty(demoDataA)) {
            updateTemplateView(teTemplateA, demoDataA ?: "", "", previewA ?: hashMapOf())
        }
        if (!TextUtils.isEmpty(demoDataB)) {
            updateTemplateView(teTemplateB, demoDataB ?: "", "", previewB ?: hashMapOf())
        }
    }


    /**
     * Screen fields are read through safe calls and become null when screenInfo or screenSize is
     * missing. The template id comes from goodsLabel.demoId.
     */
    private fun fillScreenInfo(screenInfo: BindScreenInfo, bindInfo: QueryTagBind) {
        screenInfo.apply {
            this.screenId = bindInfo.screenInfo?.screeninfo
            this.color = bindInfo.screenInfo?.colour
            this.inch = bindInfo.screenInfo?.screenSize?.inch
            this.width = bindInfo.screenInfo?.screenSize?.width
            this.height = bindInfo.screenInfo?.screenSize?.height
            this.templateId =
                bindInfo.goodsLabel.demoId
        }
    }

    /**
     * Each call appends one entry, even for a template already in the list. The side's screenId is
     * not touched; only color, size and template id are set.
     */
    private fun fillTemplateInfo(screenInfo: BindScreenInfo, templateBean: TemplateDetailBean) {
        if (dataTypes == null) {
            dataTypes = ArrayList(2)
        }
        dataTypes!!.add(DataItemType(templateBean.demoId, templateBean.demoName))

        screenInfo.apply {
            this.color = templateBean.color
            this.inch = templateBean.screenSize.inch
            this.width = templateBean.screenSize.width
            this.height = templateBean.screenSize.height
            this.templateId = templateBean.demoId
        }
    }

    /**
     * When dataTypes is null, or is set but empty, the placeholder is shown only for sides without
     * a templateId. Sides that already have one are left as they are. bindTemplateA/B run only
     * when the list is non-empty and the side has a templateId, which they need.
     */
    private fun refreshBindPanels() {
        if (null == dataTypes) {
            if (screenInfoA.templateId == null) {
                binding.llTemplateEmptyA.visibility = View.VISIBLE
                binding.itemTemplateA.root.visibility = View.GONE
            }
            if (screenInfoB.templateId == null) {
                binding.llTemplateEmptyB.visibility = View.VISIBLE
                binding.itemTemplateB.root.visibility = View.GONE
            }
            return
        }
        when {
            dataTypes!!.isNotEmpty() -> {
                if (screenInfoA.templateId != null) bindTemplateA()
                // Single-sided labels stop after side A, so the B panel is left unchanged.
                if (!isDoubleSide) {
                    return
                }
                if (screenInfoB.templateId != null) bindTemplateB()
            }

            else -> {
                if (screenInfoA.templateId == null) {
                    binding.llTemplateEmptyA.visibility = View.VISIBLE
                    binding.itemTemplateA.root.visibility = View.GONE
                }
                if (screenInfoB.templateId == null) {
                    binding.llTemplateEmptyB.visibility = View.VISIBLE
                    binding.itemTemplateB.root.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Copies screenInfoA's template id into templateIdA, the value save sends. The name is shown
     * only if dataTypes has a matching key; otherwise the previous text stays. The info line is
     * the color name followed by width and height, for example width 296 and height 128 give
     * "<color> 296 * 128". dataTypes must be non-null here.
     */
    private fun bindTemplateA() {
        this.templateIdA = screenInfoA.templateId
        binding.llTemplateEmptyA.visibility = View.GONE
        binding.itemTemplateA.root.visibility = View.VISIBLE
        dataTypes!!.forEach {
            if (it.key == screenInfoA.templateId!!) {
                binding.itemTemplateA.tvTemplateName.text = it.value ?: ""
            }
        }
        val color = TemplateUtil.getColorName(requireContext(), screenInfoA.color)
        val screenSize = "${screenInfoA.width} * ${screenInfoA.height}"
        binding.itemTemplateA.tvTemplateInfo.text = "$color $screenSize"
    }

    /**
     * Mirrors bindTemplateA for side B, filling templateIdB and the B panel from screenInfoB.
     */
    private fun bindTemplateB() {
        this.templateIdB = screenInfoB.templateId
        binding.llTemplateEmptyB.visibility = View.GONE
        binding.itemTemplateB.root.visibility = View.VISIBLE
        dataTypes!!.forEach {
            if (it.key == screenInfoB.templateId!!) {
                binding.itemTemplateB.tvTemplateName.text = it.value ?: ""
            }
        }
        val color = TemplateUtil.getColorName(requireContext(), screenInfoB.color)
        val screenSize = "${screenInfoB.width} * ${screenInfoB.height}"
        binding.itemTemplateB.tvTemplateInfo.text = "$color $screenSize"
    }

    /**
     * Empty demo data shows a short toast and nothing is drawn. Otherwise the preview is copied on
     * the IO dispatcher and drawn in the fragment's lifecycle scope. Callers pass "" or the
     * template's demoName as templateId.
     */
    private fun updateTemplateView(
        templateView: TemplateView,
        demoData: String,
        templateId: String?,
        previewData: Map<String, Pair<String, String>>
    ) {
        if (TextUtils.isEmpty(demoData)) {
            FragmentToast.show(this, "没有模板数据")
            return
        }
        lifecycleScope.launch {
            val preview = transPreview(previewData)
            TemplateUtil.drawTemplate(
                templateView,
                demoData,
                templateId,
                preview,
                -1,
                false
            )
        }

    }

    /**
     * Copies every entry unchanged into an ArrayMap on the IO dispatcher and returns it to the
     * caller's context.
     */
    suspend fun transPreview(preview: Map<String, Pair<String, String>>): ArrayMap<String, Pair<String, String>> {
        return withContext(Dispatchers.IO) {
            val arrayMap = ArrayMap<String, Pair<String, String>>(preview.size)
            preview.forEach { (dataKey, pair) ->
                arrayMap[dataKey] = pair
            }
            return@withContext arrayMap
        }
    }

    /**
     * On a 200 code, stores the fields and rebinds and redraws updatedData, which must already be
     * set. Any other code shows a retry toast and leaves the old fields in place.
     */
    fun getDynamicFieldList() {
        lifecycleScope.launch(Dispatchers.Main) {
            val responseResult = tagViewModel.fetchDynamicFields()
            when (responseResult.code) {
                200 -> {
                    fieldItems = responseResult.items
                    bindDataFields(updatedData!!)
                    selectData(updatedData!!)
                }

                else -> {
                    ToastUtil.show(getString(R.string.retry_get_data_please))
                    return@launch
                }
            }
        }
    }
}
