/*
 * Sets up the screen for binding a five-sided tag, sides A to E, and routes activity results back
 * into the fragment. initView reads the launch arguments, shows or hides the gateway row, ID
 * labels and per-side data panels depending on offline or NFC mode, looks up the side labels and
 * template views, and sends every click through ClickProxy to this fragment's onClick. It then
 * starts a coroutine that loads tag data, by mac when online or by mac plus screenId when offline,
 * and selects side A once the data flow finishes. onActivityResultReceived maps request codes 1000
 * to 1004 onto the setFragmentResult_* handlers declared in other parts of the class.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DensityUtil
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.ble.DeviceViewModel
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.template.TemplateView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Sets up the views, margins, click listeners and data loading in initView, and routes activity results.
// Members used here, declared in other parts of the class:
//   private fun chooseSide(side: Int)
//   private val binding: TagFragmentTagBindFiveSideBinding
//   private fun preview(mac: String)
//   fun setFragmentResult_KEY_BIND(bundle: Bundle)
//   fun setFragmentResult_KEY_Finish(bundle: Bundle)
//   fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle)
//   fun setFragmentResult_KEY_SELECT_GATEWAY(bundle: Bundle)
//   fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle)
class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener, ActivityResultReceiver {

    /**
     * Tab labels for sides A to E, assigned from tv_a to tv_e in initView; they are lateinit, so
     * reading them before initView runs throws.
     */
    private lateinit var tvASIde: TextView
    private lateinit var tvBSIde: TextView
    private lateinit var tvCSIde: TextView
    private lateinit var tvDSIde: TextView
    private lateinit var tvESIde: TextView

    /**
     * Read from the "screenId" argument; the offline load force-unwraps it, so an offline launch
     * without this argument throws.
     */
    private var screenId: String? = null
    /**
     * Defaults to false when the "isNFC" argument is absent; together with isOffLine() it decides
     * ID-label visibility and whether the modify-data buttons appear.
     */
    private var isNFC: Boolean = false
    /**
     * Null until initViewModel assigns it near the end of initView.
     */
    private var deviceViewModel: DeviceViewModel? = null

    // 是否开启网关切换
    private var isShowGateWay: Boolean = false

    /**
     * Template previews for each side; initView gives each the same start and end margin and calls
     * setShowNonStatic(false) on each.
     */
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var teTemplateC: TemplateView
    private lateinit var teTemplateD: TemplateView
    private lateinit var teTemplateE: TemplateView

    /**
     * Taken directly from the view binding rather than through findViewById.
     */
    private lateinit var templateEmptyLayoutA: LinearLayout
    private lateinit var templateEmptyLayoutB: LinearLayout
    private lateinit var templateEmptyLayoutC: LinearLayout
    private lateinit var templateEmptyLayoutD: LinearLayout
    private lateinit var templateEmptyLayoutE: LinearLayout

    // 离线邦定
    private var firmwareVersion: String? = null
    /**
     * Filled only on the offline path; for NFC binding while online, both firmwareVersion and
     * productId stay null.
     */
    private var productId: String? = null

    override
    /**
     * The order matters: arguments are read first because the visibility choices depend on them,
     * and the views are cached before the coroutine starts because chooseSide may rely on them.
     */
    fun initView(view: View) {
        super.initView(view)
        // 获取 screenId
        screenId = requireArguments().getString("screenId")
        // 是否 NFC 邦定
        isNFC = requireArguments().getBoolean("isNFC", false)

        // 是否开启网关切换
        isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
        // The "isShowGateWay" argument defaults to false, so the gateway row is hidden unless the
        // caller asks for it.
        if (isShowGateWay) {
            binding.llGateway.visibility = View.VISIBLE
        } else {
            binding.llGateway.visibility = View.GONE
        }

        // 根据是否离线或 NFC 邦定，设置 ID 号的显示
        if (isOffLine() || isNFC) {
            // 离线或 NFC 邦定 - 不显示 ID 号
            binding.tvIdA.visibility = View.INVISIBLE
            // INVISIBLE keeps each ID label's space in the layout, so side rows do not shift
            // between modes.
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
            if (isOffLine()) {
                // 获取固件版本号和 productId
                firmwareVersion = requireArguments().getString("firmwareVersion")
                // Both values are read only offline, even though this block also runs for NFC
                // binding.
                productId = requireArguments().getString("productId")
            }
        } else {
            // 在线邦定 - 显示 ID 号
            binding.tvIdA.visibility = View.VISIBLE
            binding.tvIdB.visibility = View.VISIBLE
            binding.tvIdC.visibility = View.VISIBLE
            binding.tvIdD.visibility = View.VISIBLE
            binding.tvIdE.visibility = View.VISIBLE
            // Both branches hide every detail panel, so the only difference between the modes here
            // is whether the ID labels are visible.
            binding.itemDataDetailA.root.visibility = View.GONE
            binding.itemDataDetailB.root.visibility = View.GONE
            binding.itemDataDetailC.root.visibility = View.GONE
            binding.itemDataDetailD.root.visibility = View.GONE
            binding.itemDataDetailE.root.visibility = View.GONE
        }
        // The same tv_a to tv_e views are looked up again later as teA to teE to attach listeners;
        // both references point to the same view objects.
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
        // One pixel value, converted from 21 dp, is used as both start and end margin on all five
        // templates so the sides line up.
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

        // Empty-state layouts for each side, cached in fields so other parts of the class can use
        // them.
        templateEmptyLayoutA = binding.templateEmptyLayoutA
        templateEmptyLayoutB = binding.templateEmptyLayoutB
        templateEmptyLayoutC = binding.templateEmptyLayoutC
        templateEmptyLayoutD = binding.templateEmptyLayoutD
        templateEmptyLayoutE = binding.templateEmptyLayoutE

        // 邦定按钮
        binding.btnLabel.setOnClickListener(ClickProxy(this))

        // Local references, used only when the modify-data buttons are wired below.
        val itemDataDetailA = binding.itemDataDetailA
        val itemDataDetailB = binding.itemDataDetailB
        val itemDataDetailC = binding.itemDataDetailC
        val itemDataDetailD = binding.itemDataDetailD
        val itemDataDetailE = binding.itemDataDetailE

        // 切换数据
        val llChangeDataA: LinearLayout = view.findViewById(R.id.ll_change_data_a)
        // Every change-data row shares the fragment as its listener, so onClick has to tell the
        // rows apart by view id.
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
        // Template-choice rows go to the same onClick as the data and side rows.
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
        // Each side label is both the A to E selector and a click target handled by this fragment.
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
        // The listener is attached even when the gateway row is GONE; a hidden view does not
        // receive taps.
        llChangeGateway.setOnClickListener(ClickProxy(this))

        // 离线或 NFC 邦定时显示五个面的修改数据按钮
        if (isOffLine() || isNFC) {
            // Each button passes its own side constant and the pressing view to onDataChanged,
            // always with IMAGE and TEMPLATE as the allowed pick types.
            itemDataDetailA.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailA.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                onDataChanged(
                    ModifyDataFragment.SIDE_A,
                    v,
                    PickType.IMAGE,
                    PickType.TEMPLATE
                )
            })
            itemDataDetailB.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailB.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                onDataChanged(
                    ModifyDataFragment.SIDE_B,
                    v,
                    PickType.IMAGE,
                    PickType.TEMPLATE
                )
            })
            itemDataDetailC.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailC.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                onDataChanged(
                    ModifyDataFragment.SIDE_C,
                    v,
                    PickType.IMAGE,
                    PickType.TEMPLATE
                )
            })
            itemDataDetailD.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailD.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                onDataChanged(
                    ModifyDataFragment.SIDE_D,
                    v,
                    PickType.IMAGE,
                    PickType.TEMPLATE
                )
            })
            itemDataDetailE.modifyDataBtn.visibility = View.VISIBLE
            itemDataDetailE.modifyDataBtn.setOnClickListener(ClickProxy { v: View ->
                onDataChanged(
                    ModifyDataFragment.SIDE_E,
                    v,
                    PickType.IMAGE,
                    PickType.TEMPLATE
                )
            })
        }

        // Created after the views are wired and before the data load begins.
        deviceViewModel = initViewModel(DeviceViewModel::class.java)

        // Dispatchers.Main posts the block rather than running it at once, so preview(mac!!) below
        // runs before the loading dialog appears.
        lifecycleScope.launch(Dispatchers.Main) {
            if (!isOffLine()) {
                // 根据 mac 地址获取绑定信息，页面数据显示
                showLoadingDialog()
                // collect suspends until the flow completes, so the side chooser below is shown
                // only after all tag data has been handled by the collector.
                tagViewModel
                    .handleDataWithTag(false, mac!!, tagDataHandler(this@TagBindFiveSideFragmentMy))
                    .collect(tagDataCollector(this@TagBindFiveSideFragmentMy))
            } else {
                // 根据 screenId 获取绑定信息，页面显示
                showLoadingDialog()
                // The offline path also needs screenId; if either mac or screenId is null, the
                // force-unwrap throws inside the coroutine.
                tagViewModel
                    .handleDataWithTagV3App(
                        false,
                        mac!!,
                        screenId!!,
                        tagDataHandlerV3(this@TagBindFiveSideFragmentMy)
                    )
                    .collect(tagDataCollectorV3(this@TagBindFiveSideFragmentMy))
            }
            // 显示面选择，默认选择A面
            binding.llChoosePage.visibility = View.VISIBLE
            // Index 0 selects side A, the default once the data has loaded.
            chooseSide(0)
        }

        // mac comes from outside this file and is force-unwrapped, so a null mac fails here even
        // when the load coroutine has not yet run.
        preview(mac!!)
    }

    override
    /**
     * The request codes are fixed literals; the launching code must use the same numbers for a
     * result to reach the right handler.
     */
    fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        // Any code outside 1000 to 1004 falls through the when and is ignored without error.
        when (requestCode) {
            1000 -> setFragmentResult_KEY_BIND(resultBundle)
            1001 -> setFragmentResult_KEY_SELECT_TEMPLATE(resultBundle)
            1002 -> setFragmentResult_KEY_MODIFY_DATA(resultBundle)
            1003 -> setFragmentResult_KEY_Finish(resultBundle)
            1004 -> setFragmentResult_KEY_SELECT_GATEWAY(resultBundle)
        }
    }
}
