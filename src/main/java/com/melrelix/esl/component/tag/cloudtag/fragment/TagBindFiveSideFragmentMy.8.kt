/*
 * Drives a screen for binding a tag with five sides, A to E, each side having its own data item
 * and template. onClick opens other screens through navigateForResult with request codes 1000
 * (data list), 1001 (template list) and 1004 (gateway list). Before navigating, it records in
 * chooseDataPos which side a data pick is for. The setFragmentResult_* methods read the returned
 * bundles and use that position field to choose which side's field and UI to update, so the
 * position must be set before its result is handled. Teardown disconnects the tag when offline,
 * clears TemplateDataManager and restores a saved store id.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.GatewayItem
import com.valnora.esl.valtatia_v3.utils.LogUtil

/**
 * Handles its own clicks through View.OnClickListener and exposes public result handlers, one per
 * result bundle kind, that update per-side state.
 */
class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener, ActivityResultReceiver {
    // Side (0..4 for A..E) whose data is being picked from the data list
    private var chooseDataPos: Int = 0
    /**
     * One data item per side, null until a data or modify result for that side arrives; sides B to
     * E follow the same pattern.
     */
    private var dataItemDataA: DataItemData? = null
    private var dataItemDataB: DataItemData? = null
    private var dataItemDataC: DataItemData? = null
    private var dataItemDataD: DataItemData? = null
    private var dataItemDataE: DataItemData? = null
    /**
     * Sent as SELECT_GATEWAY when the gateway list is opened and replaced by the MAC of the
     * gateway it returns, which may be null.
     */
    private var gatewayMac: String? = null
    private var listener: TagBindNewFragmentMy.onClickListener? = null
    // Side (0..4 for A..E) whose data is being modified
    private var modifyDataPos: Int = 0
    /**
     * While empty, every template button only shows the no_screen_info toast and never navigates.
     */
    private var screenId: String = ""
    /**
     * Sent as key_bind_template by all five template buttons, not only side A's.
     */
    private var templateIdA: String = ""

    /**
     * Compares the clicked id against each known view id in turn; every matching branch ends the
     * method, so at most one action runs, and an unknown id does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ll_change_data_a) {
            // Recorded before navigating because setFragmentResult_KEY_BIND later reads it;
            // tapping ll_change_data_c sets 2, so the returned item lands in dataItemDataC.
            chooseDataPos = 0
            val bundle = Bundle().apply {
                putString("type_operation", "type_update_data")
            }
            // All five data buttons share request code 1000 and the same bundle, so chooseDataPos
            // is the only thing that tells their results apart.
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
        if (id == R.id.ll_change_template_a) {
            // Checked before building the bundle, so the template list is never opened without a
            // screen id.
            if (TextUtils.isEmpty(screenId)) {
                ToastUtil.showToast(getString(StringResources.no_screen_info))
                return
            }
            val bundle = Bundle().apply {
                putString("key_next_data", screenId)
                // The side letter travels in KEY_BIND_TEMPLATE_S, since all five template buttons
                // share request code 1001.
                putString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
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
                putString("key_bind_template", templateIdA)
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
                putString("key_bind_template", templateIdA)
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
                putString("key_bind_template", templateIdA)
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
                putString("key_bind_template", templateIdA)
                putInt("key_template_type", 0)
            }
            navigateForResult("/CloudTag_tag/TemplateListShowNew", bundle, 1001)
            return
        }
        // The bind action goes through judgeIsConnect rather than binding directly.
        if (id == R.id.btn_label) {
            judgeIsConnect()
            return
        }
        if (id == R.id.tv_a) {
            // Each side tab passes the same index, 0 to 4, to both chooseSide and
            // resetTemplateView.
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

    /**
     * Disconnects the tag only when isOffLine() is true, then clears all TemplateDataManager data,
     * whatever the connection mode.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("TagBindFragment onDestroy")
        if (isOffLine()) {
            disConnectTag()
        }
        TemplateDataManager.clearAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val data = ConstantData
        // A non-empty tempStoreId is written back to BaseApplication and then emptied, so the
        // restore happens once and a later onDestroyView does nothing.
        if (!TextUtils.isEmpty(data.tempStoreId)) {
            BaseApplication.setStoreId(data.tempStoreId)
            data.tempStoreId = ""
        }
        LogUtil.e("TagBindFragment onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.e("TagBindFragment onDetach")
    }

    fun setFragmentResult_KEY_BIND(bundle: Bundle) {
        // The non-null assertion throws if the bundle has no key_update_data item.
        val data = bundle.getParcelable<DataItemData>("key_update_data")!!
        // A chooseDataPos outside 0 to 4 matches no branch, and the item is discarded.
        when (chooseDataPos) {
            0 -> {
                dataItemDataA = data
                // launchWhenResumed suspends updateDataA until the lifecycle is at least RESUMED,
                // while selectDataA on the next line is not delayed, so a result that arrives
                // before resume is selected before it is updated.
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

    fun setFragmentResult_KEY_Finish(bundle: Bundle) {
        // The bundle is ignored; when no listener is set, the call does nothing.
        listener?.onclick()
    }

    fun setFragmentResult_KEY_MODIFY_DATA(bundle: Bundle) {
        val data = bundle.getParcelable<DataItemData>("key_modify_data")!!
        // Unlike the data-pick handler, this one uses modifyDataPos and calls update and select
        // directly, without waiting for the RESUMED state.
        when (modifyDataPos) {
            0 -> {
                dataItemDataA = data
                updateDataA(data)
                // The field was assigned a non-null value two lines above, so this assertion holds
                // on the main thread.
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

    fun setFragmentResult_KEY_SELECT_GATEWAY(bundle: Bundle) {
        // Throws if key_update_gateway is missing from the bundle.
        val item = bundle.getParcelable<GatewayItem>("key_update_gateway")!!
        val tvGatewayMac: TextView = getBinding().tvGatewayMac
        // A null MAC shows empty text, yet gatewayMac is stored as null, so the next gateway pick
        // receives null as SELECT_GATEWAY.
        tvGatewayMac.text = item.mac ?: ""
        gatewayMac = item.mac
    }
}
