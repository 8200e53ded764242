/*
 * Shows the details of one tag and lets the user edit its remark and the templates bound to sides
 * A and B. initView looks up the views, gets the two view models, registers listeners and the
 * template-selection observer, then calls refresh. refresh copies viewModel.tagInfo into fields
 * and text synchronously, then loads goodsData and renders both template previews in a coroutine.
 * Picks made in the template list come back through observer, which updates the ids, labels,
 * previews and tagInfo.map. onModifyClick saves the remark first and then the A/B binding.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.entity.TemplateSelectEntity
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.TagWithTemplateInfo
import com.melrelix.esl.network.response.TemplateShowData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import utils.DensityUtil
import utils.ActivityHelper
import utils.LogUtil
import utils.ToastUtil
import listener.ClickListenerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * 绑定数据详情
 */
class DataTagDetailFragment : BaseTagFragment(R.layout.fragment_data_tag_detail) {

    private lateinit var tvTagMac: TextView
    private lateinit var tvTagOnline: TextView
    private lateinit var tvTagBattery: TextView
    private lateinit var tvTagSize: TextView
    private lateinit var tvTagBelong: TextView
    private lateinit var tvTagFirmwareVersion: TextView
    /**
     * The trimmed text of this field is what onModifyClick sends to the server and, on success,
     * stores back into tagInfo.remark.
     */
    private lateinit var etTagRemark: EditText
    private lateinit var tvLastUpdateTime: TextView
    private lateinit var tvTagSignal: TextView
    private lateinit var tvTagTemplateA: TextView
    private lateinit var tvTagTemplateB: TextView

    private lateinit var templateViewA: TemplateView
    private lateinit var templateViewB: TemplateView

    private lateinit var btnModify: Button

    // 数据绑定
    private lateinit var templateAId: String
    /**
     * Stays null until updateViews finds a "B" entry or the observer receives a side-B pick;
     * onTemplateBClick uses !! on it, so it must be set before side B is tapped.
     */
    private var templateBId: String? = null

    // 展示 templateB 的区域
    private lateinit var llShowTemplateB: LinearLayout

    private lateinit var viewModel: DataTagViewModel
    private lateinit var tagViewModel: TagViewModel

    private lateinit var tagInfo: TagWithTemplateInfo
    /**
     * Assigned only inside refresh's coroutine; bindTemplate reads it, so no template can render
     * before transformTemplateData has returned.
     */
    private lateinit var goodsData: HashMap<String, Pair<String, String>>

    /**
     * A side equal to the A key updates side A; any other side value is treated as side B. Each
     * branch updates the id, label and preview, then creates the map entry if it is absent or
     * overwrites the existing one's fields.
     */
    private val observer = Observer<TemplateSelectEntity> {
        // 修改数据绑定关系, 记录当前值
        lifecycleScope.launch(Dispatchers.Main) {
            val templateDetailBean = it.templateDetailBean
            val templateSide = it.side

            if (BUNDLE_KEY_BIND_TEMPLATE_S_A == templateSide) {
                templateAId = templateDetailBean.demoId
                tvTagTemplateA.text = templateDetailBean.demoName ?: ""
                bindTemplate(templateDetailBean.demoData, templateDetailBean.demoId, templateViewA)
                // Requires tagInfo.map to be non-null here, although updateViews and refresh
                // accept a null map.
                tagInfo.map!!.let { entries ->
                    val aDataUIModel = entries["A"]
                    if (null == aDataUIModel) {
                        entries["A"] = TemplateShowData(
                            "A",
                            templateAId,
                            templateDetailBean.demoName ?: "",
                            templateDetailBean.demoData
                        )
                    } else {
                        aDataUIModel.demoId = templateAId
                        aDataUIModel.demoName = templateDetailBean.demoName ?: ""
                        aDataUIModel.demoData = templateDetailBean.demoData
                        entries["A"] = aDataUIModel
                    }
                }
            } else {
                templateBId = templateDetailBean.demoId
                tvTagTemplateB.text = templateDetailBean.demoName ?: ""
                bindTemplate(templateDetailBean.demoData, templateDetailBean.demoId, templateViewB)
                tagInfo.map!!.let { entries ->
                    val aDataUIModel = entries["B"]
                    if (null == aDataUIModel) {
                        entries["B"] = TemplateShowData(
                            "B",
                            templateBId,
                            templateDetailBean.demoName ?: "",
                            templateDetailBean.demoData
                        )
                    } else {
                        aDataUIModel.demoId = templateBId
                        aDataUIModel.demoName = templateDetailBean.demoName ?: ""
                        aDataUIModel.demoData = templateDetailBean.demoData
                        entries["B"] = aDataUIModel
                    }
                }
            }
        }
    }

    override fun getTitleRes(): Int? = null

    /**
     * View models are fetched before observeViewModel and refresh because both use them, and
     * refresh needs viewModel.tagInfo to be non-null.
     */
    override fun initView(view: View) {
        tvTagMac = view.findViewById(R.id.tv_tag_mac)
        tvTagOnline = view.findViewById(R.id.tv_tag_online)
        tvTagBattery = view.findViewById(R.id.tv_tag_battery)
        tvTagSize = view.findViewById(R.id.tv_tag_size)
        tvTagBelong = view.findViewById(R.id.tv_tag_belong)
        tvTagFirmwareVersion = view.findViewById(R.id.tv_tag_firmware_version)
        etTagRemark = view.findViewById(R.id.et_tag_remark)
        tvLastUpdateTime = view.findViewById(R.id.tv_tag_last_update_time)
        tvTagSignal = view.findViewById(R.id.tv_tag_signal)
        tvTagTemplateA = view.findViewById(R.id.tv_tag_template_a)
        tvTagTemplateB = view.findViewById(R.id.tv_tag_template_b)
        templateViewA = view.findViewById(R.id.te_template_a)
        templateViewB = view.findViewById(R.id.te_template_b)

        llShowTemplateB = view.findViewById(R.id.ll_template_show_b)
        // The 21dp start and end margin is converted to pixels for the current screen density and
        // applied to both previews.
        val margin = DensityUtil.dp2px(requireContext(), 21f)
        templateViewA.setMarginStart(margin)
        templateViewA.setMarginEnd(margin)
        templateViewB.setMarginStart(margin)
        templateViewB.setMarginEnd(margin)

        btnModify = view.findViewById(R.id.btn_bottom)
        templateViewA.setShowNonStatic(false)
        templateViewB.setShowNonStatic(false)


        viewModel = getViewModel(DataTagViewModel::class.java)
        tagViewModel = getViewModel(TagViewModel::class.java)

        initListener(view)
        observeViewModel()
        refresh()
    }

    private fun initListener(view: View) {
        val llTagTemplateA = view.findViewById<LinearLayout>(R.id.ll_tag_template_a)
        // Each handler is passed as a method reference wrapped in ClickListenerWrapper.
        llTagTemplateA.setOnClickListener(ClickListenerWrapper(::onTemplateAClick))
        val llTemplateB = view.findViewById<LinearLayout>(R.id.ll_tag_template_b)
        llTemplateB.setOnClickListener(ClickListenerWrapper(::onTemplateBClick))
        val llTagRemark = view.findViewById<LinearLayout>(R.id.ll_tag_remark)
        llTagRemark.setOnClickListener(ClickListenerWrapper(::onRemarkClick))
        btnModify.setOnClickListener(ClickListenerWrapper(::onModifyClick))

        etTagRemark.setOnFocusChangeListener(::onRemarkFocusChange)
    }

    private fun onTemplateAClick(view: View) {
        // The current side-A id goes to the template list as the already-bound template.
        navigateToTemplateList(BUNDLE_KEY_BIND_TEMPLATE_S_A, templateAId)
    }

    private fun onTemplateBClick(view: View) {
        navigateToTemplateList(BUNDLE_KEY_BIND_TEMPLATE_S_B, (templateBId)!!)
    }

    private fun onRemarkClick(view: View) {
        ActivityHelper.showKeyboard(requireContext(), etTagRemark)
    }

    private fun onModifyClick(view: View) {
        var id = ""
        // Takes the value of the last "id" key in dataArray. If there is none, id stays "" and is
        // still passed to bindTag. dataItem must be non-null.
        for (type in (viewModel.dataItem)!!.dataArray) {
            if ("id" == type.key) {
                id = type.value
            }
        }
        // Clears focus before the remark is read and sent.
        etTagRemark.clearFocus()
        // 修改数据和绑定信息
        lifecycleScope.launch(Dispatchers.Main) {
            // The remark result only decides whether tagInfo.remark is updated or a message is
            // shown; bindTag runs in either case.
            val resp = viewModel.fetchTagData(tagInfo.mac ?: "", etTagRemark.text.toString().trim())
            if (resp.code == 200) {
                tagInfo.remark = etTagRemark.text.toString().trim()
            } else {
                ToastUtil.show(resp.msg)
            }
            // Sends the current A and B ids; B is null when no side-B template was ever set.
            val resp1 = tagViewModel.bindTag(
                id,
                tagInfo.mac,
                DemoIdMap(templateAId, templateBId)
            )
            ToastUtil.show(resp1.msg)
        }

    }

    private fun onRemarkFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // The cursor goes to the trimmed length, not the raw length. For example, "  ab" has
            // trimmed length 2, so the cursor lands after the two spaces and before "ab".
            etTagRemark.setSelection(
                etTagRemark.text.toString().trim().length
            )
        }
    }

    private fun observeViewModel() {
        // observeForever is not tied to the view lifecycle, so picks are still applied while the
        // fragment is hidden. The observer is detached only in onDestroy.
        viewModel.mtemplateSelectLiveData.observeForever(observer)
    }

    private fun bindTemplate(demoData: String?, demoId: String, view: TemplateView) {
        // The preview flag tells TemplateUtil to render the template as a preview, using goodsData
        // as the field values.
        TemplateUtil.renderTemplate(
            view,
            demoData,
            demoId,
            goodsData,
            isPreview = true
        )
    }

    /**
     * The observer compares these keys with TemplateSelectEntity.side, and navigateToTemplateList
     * passes them under KEY_BIND_TEMPLATE_S.
     */
    private val BUNDLE_KEY_BIND_TEMPLATE_S_A = "KEY_BIND_TEMPLATE_A"
    private val BUNDLE_KEY_BIND_TEMPLATE_S_B = "KEY_BIND_TEMPLATE_B"

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(this, "onDestroy")
        viewModel.mtemplateSelectLiveData.removeObserver(observer)
    }

    /**
     * Each time the fragment is shown again, refresh re-reads tagInfo and re-renders; hiding the
     * fragment does nothing else.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.e(this, "onHiddenChanged $hidden")
        if (hidden) {
            return
        }
        refresh()
    }

    private fun refresh() {
        // updateViews runs synchronously first, so the template ids and labels are set before the
        // coroutine starts.
        updateViews()
        // 刷新模板数据和展示数据等
        lifecycleScope.launch(Dispatchers.Main) {
            // 模板
            goodsData = viewModel.transformTemplateData(requireContext())

            // 数据
            val resp = tagViewModel.getDynamicFieldByTemplate()
            // On failure it returns before rendering, but goodsData has already been replaced.
            if (resp.msgCode != 200) {
                ToastUtil.show(resp.msg)
                return@launch
            }

            // Only the "A" and "B" keys are rendered; a null demoId is passed as "".
            tagInfo.map?.let { entries ->
                for (se in entries) {
                    if ("A" == se.key) {
                        bindTemplate(
                            se.value.demoData,
                            se.value.demoId ?: "",
                            templateViewA
                        )
                    } else if ("B" == se.key) {
                        bindTemplate(
                            se.value.demoData,
                            se.value.demoId ?: "",
                            templateViewB
                        )
                    }
                }
            }
        }
    }

    private fun updateViews() {
        tagInfo = viewModel.tagInfo!!
        // Side B is shown only when the map has exactly two entries. A map holding only "A" (size
        // 1), or a null map, hides it.
        llShowTemplateB.visibility = if (null == tagInfo.map || tagInfo.map!!.size != 2) View.GONE else View.VISIBLE
        tvTagMac.text = tagInfo.mac.uppercase()
        val connectedState =
            if (TextUtils.isEmpty(tagInfo.isOnline)) "" else if ("1" == tagInfo.isOnline) getString(R.string.offline) else getString(
                R.string.online
            )
        tvTagOnline.text = connectedState
        tvTagBattery.text = tagInfo.battery ?: ""
        tvTagSize.text = if (TextUtils.isEmpty(tagInfo.screenSize)) {
            ""
        } else {
            // Looks up the screen size code in TagApp's screen data map and shows its inch value;
            // an unknown code or a missing inch gives "".
            TagApp.getScreenDataMap()[tagInfo.screenSize]?.inch?.toString() ?: ""
        }
        tvTagBelong.text = TagApp.getBelongName()
        tvTagFirmwareVersion.text = tagInfo.firmware ?: ""
        etTagRemark.setText(tagInfo.remark ?: "")
        tvLastUpdateTime.text = tagInfo.lastUpdate ?: ""
        tvTagSignal.text = tagInfo.rssi ?: ""
        // Uses the same keys as refresh. templateAId gets a value only if an "A" entry exists, and
        // onTemplateAClick and onModifyClick require it.
        tagInfo.map?.let { entries ->
            for (se in entries) {
                if ("A" == se.key) {
                    tvTagTemplateA.text = se.value.demoName ?: ""
                    templateAId = se.value.demoId ?: ""
                } else if ("B" == se.key) {
                    tvTagTemplateB.text = se.value.demoName ?: ""
                    templateBId = se.value.demoId ?: ""
                }
            }
        }

    }

    /**
     * @param key     已经绑定的template key
     * @param oldDate 已经关联的模板id
     */
    private fun navigateToTemplateList(key: String, oldDate: String) {
        // Without a screen size, navigation is refused with a toast, because the template list is
        // keyed by screen type.
        if (TextUtils.isEmpty(tagInfo.screenSize)) {
            ToastUtil.show(getString(R.string.no_screen_info))
            return
        }
        val bundle = Bundle()
        // 告知屏幕类型
        bundle.putString("key_next_data", tagInfo.screenSize)
        // 告知当前是否为备用屏
        bundle.putString("KEY_BIND_TEMPLATE_S", key)
        // 告知当前已经绑定了的模板id
        bundle.putString("key_bind_template", oldDate)

        // The bundle carries the screen size, the side key and the currently bound template id to
        // the template list.
        navigate(R.id.action_dataModifyFragment_to_templateListShowFragment, bundle)
    }

}
