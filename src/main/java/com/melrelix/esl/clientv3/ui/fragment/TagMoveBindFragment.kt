/*
 * Lets the user move a tag, keyed by the "mac" argument, to a new binding: a data item, template
 * slot A, an optional slot B and a gateway, then saves it. initView shows every section empty,
 * reads the bind mode (B is shown only in mode "2") and observes the tag's current binding,
 * copying records into bindArray and bindArray1. The pick screens reached from onClick send their
 * results back through the listeners set up in onCreate, which update the same fields and views.
 * Save needs templateId set, which only the showBindData methods do. It calls bindTag, then
 * syncTags, then navigates up.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTagBindMoveBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.DataDetailBinder
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.clientv3.vm.TagViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import toast.ToastUtil
import java.util.ArrayList

class TagMoveBindFragment : BaseTagFragment(R.layout.fragment_tag_bind_move), View.OnClickListener {
    private val b by FragmentBindingDelegate(FragmentTagBindMoveBinding::class.java)
    /**
     * Read with !! in initView, so a missing "mac" argument fails there. It is used for the title,
     * the bind mode query, the observer and the save request.
     */
    private lateinit var mac: String
    private lateinit var vm: TagViewModel
    /**
     * Passed to the template list. While it is null or empty, both template pickers refuse to
     * open.
     */
    private var screenId = null as String?
    private var dataId = null as String?
    private var templateId = null as String?
    private var templateId1 = null as String?
    private var dataArray = null as List<FieldItem>?
    private val bindArray = BindScreenInfo()
    /**
     * Slot B counterpart, filled from the second bind record or from a template picked for B.
     */
    private val bindArray1 = BindScreenInfo()
    /**
     * Id and name pairs searched by the showBindData methods for a template's name. fillTemplate
     * appends picked templates so the search finds them.
     */
    private var dataItemTypeList = null as ArrayList<DataItemType>?
    private lateinit var tvArray: Array<TextView>
    /**
     * True only when the bind mode is exactly "2". Any other value, including null, hides slot B.
     */
    private var isMultiple = false
    private var gatewaySN = null as String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //监听数据的返回，更新数据内容
        setFragmentResultListener("key_bind") { requestKey, bundle ->
            val dataItemData = bundle.getParcelable<DataItemData>("key_update_data")!!
            // The detail card is made visible before its labels are filled.
            updateDataDetail(true)
            fillDataDetail(dataItemData)
        }
        setFragmentResultListener("KEY_SELECT_TEMPLATE") { _, bundle ->
            val detailBean = bundle.getParcelable<TemplateDetailBean>("key_update_template")!!
            // Defaults to the A key when the entry is absent. Any value other than
            // "KEY_BIND_TEMPLATE_B" updates slot A.
            val type = bundle.getString("KEY_BIND_TEMPLATE_S","KEY_BIND_TEMPLATE_A")
            when(type){
                "KEY_BIND_TEMPLATE_B" -> {
                    // The view work waits until the fragment is resumed. fillTemplate must run
                    // first because showBindDataB reads bindArray1.templateId and looks up the
                    // name that fillTemplate just appended.
                    lifecycleScope.launchWhenResumed {
                        fillTemplate(bindArray1, detailBean)
                        showBindDataB()
                    }
                }
                else -> {
                    lifecycleScope.launchWhenResumed {
                        fillTemplate(bindArray, detailBean)
                        showBindDataA()
                    }
                }
            }

        }
        setFragmentResultListener("KEY_SELECT_GATEWAY") { _, bundle ->
            val gatewayItem = bundle.getParcelable<GatewayItem>("key_update_gateway")!!
            // Replaces the empty hint with the gateway card and keeps the gateway's mac to send on
            // save.
            b.includeGateway.root.isVisible = true
            b.tvGatewayEmpty.isVisible = false
            gatewaySN = gatewayItem.mac
            b.includeGateway.tvGatewayMac.text = gatewayItem.mac ?: ""
            b.includeGateway.tvGatewayName.text = gatewayItem.name ?: ""

        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(v: View) {
        mac = requireArguments().getString("mac")!!
        screenId = requireArguments().getString("screenId")
        val tvTitle = v.findViewById<TextView>(R.id.tv_title)
        val str1 = getString(R.string.move)
        // Title is the move text followed by the uppercased mac, e.g. mac "a1b2" gives
        // "<move>A1B2".
        val str2 = mac.uppercase()
        tvTitle.text = "$str1$str2"
        initTitleBar()
        val tvSave = v.findViewById<TextView>(R.id.tv_title_right)
        tvSave.text = getString(R.string.save)
        tvSave.setTextColor(getColorCompat(R.color.main_color))
        tvSave.setTypeface(null, Typeface.BOLD)
        tvSave.setOnClickListener(this)
        tvSave.isVisible = true
        b.itemDataDetail.apply {
            // Six label views in a fixed order, handed to DataDetailBinder together with the field
            // list.
            tvArray = arrayOf(tvDataLabel1, tvDataLabel2, tvDataLabel3, tvDataLabel4, tvDataLabel5, tvDataLabel6)
        }
        // Every section starts in its empty state until the observer delivers a binding.
        updateDataDetail(false)
        b.tvTemplateEmptyA.visibility = View.VISIBLE
        b.tvTemplateEmptyB.visibility = View.VISIBLE
        b.tvGatewayEmpty.visibility = View.VISIBLE
        b.includeTemplateA.root.visibility = View.GONE
        b.includeTemplateB.root.visibility = View.GONE
        b.includeGateway.root.visibility = View.GONE

        v.findViewById<LinearLayout>(R.id.ll_change_data).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_change_template_a).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_change_template_b).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_change_gateway).setOnClickListener(this)

        vm = createViewModel(TagViewModel::class.java)
        lifecycleScope.launch(Dispatchers.Main) {
            delay(50)
            val mapNullable = vm.getBindMode(mac)
            // Only the string "2" turns on multiple mode.
            isMultiple = mapNullable == "2"
            b.llTemplateDataB.isVisible = isMultiple
            // The callback receives the bind records, the field list and the template name list.
            // Only the first two records are used: d[0] fills slot A, and d[1] fills slot B only
            // when there are exactly two.
            val f = vm.observeTag(mac) { d, f, al ->
                dataArray = f
                dataItemTypeList = al
                if (!d.isNullOrEmpty()) {
                    // The data detail is shown only when the first record carries goods.
                    updateDataDetail(d[0].goods != null)
                    d[0].goods?.let { fillDataDetail(it) }
                    fillBindData(bindArray, d[0])
                    if (d.size == 2) {
                        fillBindData(bindArray1, d[1])
                    }
                    // Runs after both slots are filled, so it sees their templateIds.
                    updateTemplateList()
                }
            }
            // Each emitted error resets the page to its empty state
            f.collect {
                updateDataDetail(false)
                b.tvTemplateEmptyA.visibility = View.VISIBLE
                b.tvTemplateEmptyB.visibility = View.VISIBLE
                b.tvGatewayEmpty.visibility = View.VISIBLE
                b.includeTemplateA.root.visibility = View.GONE
                b.includeTemplateB.root.visibility = View.GONE
                ToastUtil.show(it.msg)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_title_right -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Slot A must have a template. The data id, slot B and the gateway may all be
                    // null.
                    if (templateId == null) {
                        ToastUtil.show(getString(R.string.no_select_template))
                        return@launch
                    }
                    val bd = DemoIdMap(templateId!!, templateId1)
                    val bindBean = vm.bindTag(dataId, mac, bd,gatewaySN)
                    // Sync is attempted only after a 200 bind reply. A failed sync shows its
                    // message, but the screen still closes because the bind already succeeded.
                    if (bindBean.msgCode == 200) {
                        val list = arrayListOf(mac)
                        val syncBean = vm.syncTags(list)
                        if (syncBean.msgCode != 200) {
                            ToastUtil.show(syncBean.msg)
                        }
                        navigateUp()
                    } else {
                        ToastUtil.show(bindBean.msg)
                    }
                }
            }
            // The chosen item comes back through the "key_bind" result listener.
            R.id.ll_change_data -> {
                val args2 = Bundle()
                args2.putString("type_operation", "type_update_data")
                navigate(R.id.action_tagMoveBindFragment_to_dataListFragment, args2)
            }
            R.id.ll_change_template_a -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                val args = Bundle()
                args.putString("key_next_data", screenId)
                args.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
                // Sends the current template id, which may be null, along with the slot key that
                // the result listener reads back.
                args.putString("key_bind_template", templateId)
                navigate(R.id.action_tagMoveBindFragment_to_templateListShowFragment, args)
            }
            R.id.ll_change_template_b -> {
                if (TextUtils.isEmpty(screenId)) {
                    ToastUtil.show(getString(R.string.no_screen_info))
                    return
                }
                val args = Bundle()
                args.putString("key_next_data", screenId)
                args.putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_B")
                args.putString("key_bind_template", templateId1)
                navigate(R.id.action_tagMoveBindFragment_to_templateListShowFragment, args)
            }
            R.id.ll_change_gateway -> {
                val args = Bundle()
                // Sends the currently chosen gateway mac, null if none was picked yet.
                args.putString("SELECT_GATEWAY", gatewaySN)
                navigate(R.id.action_tagMoveBindFragment_to_belongGatewayListFragment, args)
            }
        }
    }

    /**
     * Shows either the empty hint or the detail card, never both.
     */
    private fun updateDataDetail(show: Boolean) {
        b.tvDataEmpty.isVisible = !show
        b.itemDataDetail.root.isVisible = show
    }

    private fun updateTemplateList() {
        // With no names to look up, only slots lacking a template are reset to empty. A slot that
        // has a template keeps whatever it already shows.
        if (dataItemTypeList.isNullOrEmpty()) {
            if (bindArray.templateId == null) {
                b.tvTemplateEmptyA.visibility = View.VISIBLE
                b.includeTemplateA.root.visibility = View.GONE
            }
            if (bindArray1.templateId == null) {
                b.tvTemplateEmptyB.visibility = View.VISIBLE
                b.includeTemplateB.root.visibility = View.GONE
            }
        } else {
            // With names available, each slot that has a template is displayed. Slot B is
            // displayed only in multiple mode.
            if (bindArray.templateId != null) showBindDataA()
            if (isMultiple && bindArray1.templateId != null) {
                showBindDataB()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showBindDataA() {
        // Copying the id here is what makes slot A count as chosen for Save.
        templateId = bindArray.templateId
        b.tvTemplateEmptyA.visibility = View.GONE
        b.includeTemplateA.root.visibility = View.VISIBLE
        // Needs dataItemTypeList non-null. Every matching entry overwrites the name, so the last
        // match in the list wins.
        dataItemTypeList!!.forEach {
            if (it.key == bindArray.templateId!!) {
                b.includeTemplateA.tvTemplateName.text = it.value ?: ""
            }
        }
        val color = TemplateUtil.colorName(requireContext(), bindArray.color)
        // E.g. width 296 and height 128 give "296 * 128", shown after the color name and a space.
        val tvText = "${bindArray.width} * ${bindArray.height}"
        b.includeTemplateA.tvTemplateSize.text = "$color $tvText"
    }

    @SuppressLint("SetTextI18n")
    private fun showBindDataB() {
        // Copying the id here makes slot B part of the save request.
        templateId1 = bindArray1.templateId
        b.tvTemplateEmptyB.visibility = View.GONE
        b.includeTemplateB.root.visibility = View.VISIBLE
        dataItemTypeList!!.forEach {
            if (it.key == bindArray1.templateId!!) {
                b.includeTemplateB.tvTemplateName.text = it.value ?: ""
            }
        }
        val color = TemplateUtil.colorName(requireContext(), bindArray1.color)
        val tvText = "${bindArray1.width} * ${bindArray1.height}"
        b.includeTemplateB.tvTemplateSize.text = "$color $tvText"
    }

    private fun fillDataDetail(dataItemData: DataItemData) {
        // The last "id" entry wins. With none, dataId keeps its previous value.
        dataItemData.dataArray.forEach {
            if ("id" == it.key) {
                dataId = it.value
            }
        }
        // Uses the field list from the observer. Before the observer has delivered, that list is
        // still null.
        DataDetailBinder.bind(dataItemData, dataArray, tvArray)
    }

    private fun fillTemplate(bindScreenInfo: BindScreenInfo, detailBean: TemplateDetailBean) {
        // Created on demand. Every pick appends an entry, so repeated picks of the same template
        // add duplicates, and lookups end on the newest one.
        if (dataItemTypeList == null) dataItemTypeList = ArrayList<DataItemType>(2)
        dataItemTypeList!!.add(DataItemType(detailBean.demoId, detailBean.demoName))
        bindScreenInfo.color = detailBean.color
        bindScreenInfo.inch = detailBean.screenSize.inch
        bindScreenInfo.width = detailBean.screenSize.width
        bindScreenInfo.height = detailBean.screenSize.height
        // The id is set last. showBindDataA and showBindDataB read it after this method returns.
        bindScreenInfo.templateId = detailBean.demoId
    }

    private fun fillBindData(bindScreenInfo: BindScreenInfo, bd: QueryTagBind) {
        bindScreenInfo.apply {
            // A missing screenInfo makes every screen field null. goodsLabel is read without a
            // null check.
            screenId = bd.screenInfo?.screeninfo
            color = bd.screenInfo?.colour
            inch = bd.screenInfo?.screenSize?.inch
            width = bd.screenInfo?.screenSize?.width
            height = bd.screenInfo?.screenSize?.height
            templateId = bd.goodsLabel.demoId
        }
    }
}
