/*
 * Shows the overview screen for the store held in ConstantData.belongItemData: its picture, name
 * and address, gateway/tag/LCD online and offline counts, and a two-column grid of the enabled
 * functions. initView fills the header from the stored store data, builds the grid from
 * FunctionSettingHelper, then calls initLiveData. initLiveData fetches field permissions into
 * ConstantData and observes the overview counts. A tap on a grid item is mapped back to its
 * FunctionType and routed with a "type_operation" extra. The isNavigating flag, shared by clicks
 * and a delayed reset, drops repeated taps.
 */
package com.melrelix.esl.component.store.cloudtag.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.util.GlideUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.util.FunctionSettingHelper
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.store.cloudtag.R
import com.melrelix.esl.component.store.cloudtag.adapter.ListAdapter_G
import com.melrelix.esl.component.store.cloudtag.bean.ListItem
import com.melrelix.esl.component.store.cloudtag.databinding.StoreFragmentStoreOverviewBinding
import com.melrelix.esl.component.store.cloudtag.mapper.StoreFunctionIconMapper
import com.melrelix.esl.network.response.BelongItemData

import com.melrelix.esl.network.JsonRequestBodies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreOverviewFragmentMy : MyBaseTagFragment(R.layout.store_fragment_store_overview) {

    private val binding: StoreFragmentStoreOverviewBinding by FragmentBindingDelegate(StoreFragmentStoreOverviewBinding::class.java)

    private lateinit var viewModel: UserViewModel
    /**
     * Copied from ConstantData.belongItemData in initView; when it is null, the title and address
     * get null text and the picture loads with a null URL.
     */
    private var belongItemData: BelongItemData? = null
    /**
     * True from the first accepted tap until the delayed reset posted in handleFunctionClick runs.
     */
    private var isNavigating = false

    override fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun initView(view: View) {
        val title = view.findViewById<TextView>(com.melrelix.common.R.id.tv_title)
        title.text = getString(app.res2.StringResources.title_belong)
        title.setTextColor(getColor(com.melrelix.esl.common.tag.R.color.white))
        setToolbarReturnIcon(false)
        // Must be assigned before initLiveData runs at the end of initView, because that method
        // reads this lateinit field.
        viewModel = initViewModel(UserViewModel::class.java)

        belongItemData = ConstantData.belongItemData
        val data: BelongItemData? = belongItemData
        val imageFullPathO: String? = data?.imageFullPath
        // Null or empty paths skip URL building, and GlideUtil gets a null URL.
        if (!imageFullPathO.isNullOrEmpty()) {
            // Paths without the full URL prefix get the image base URL in front
            val url = imageFullPathO?.let {
                // A path that already starts with urlPrefix() is used as is; a path such as
                // "x.png" becomes imageBaseUrl() + "x.png".
                if (it.startsWith(JsonRequestBodies.urlPrefix())) {
                    it
                } else {
                    JsonRequestBodies.imageBaseUrl() + it
                }
            }
            GlideUtil.loadHomeUrl(requireContext(), url, binding.ivBelongPicture)
        } else {
            GlideUtil.loadHomeUrl(requireContext(), null, binding.ivBelongPicture)
        }

        binding.tvBelongTitle.text = belongItemData?.name
        binding.tvBelongAddress.text = belongItemData?.address

        // Counters show "0" until the belongOverview observer fills them; the LCD fields start
        // blank and stay blank if lcdStateInfo never arrives.
        binding.tvOnlineGw.text = "0"
        binding.tvOnlineTag.text = "0"
        binding.tvOfflineGw.text = "0"
        binding.tvOfflineTag.text = "0"

        binding.tvOnlineLcd.text = ""
        binding.tvOfflineLcd.text = ""

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val enabledList = FunctionSettingHelper.getEnabledFunctions()
        // Gives one ListItem per enabled function, in the same order, pairing its store icon with
        // its name resource.
        val data1 = enabledList.map { functionType ->
            ListItem(StoreFunctionIconMapper.getStoreIcon(functionType), functionType.nameResId)
        }

        val layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = layoutManager
        val listAdapter = ListAdapter_G(data1, object : ListAdapter_G.OnItemClickListener {
            override fun onItemClick(textResId: Int) {
                // Maps the tapped text resource back to its function; the first function with that
                // nameResId wins, and an unmatched id does nothing.
                val functionType = enabledList.find { it.nameResId == textResId }
                functionType?.let { handleFunctionClick(it) }
            }
        })
        recyclerView.adapter = listAdapter
        initLiveData()

    }

    private fun handleFunctionClick(functionType: FunctionType) {
        // The check and the set run on the main thread before any routing, so a second tap inside
        // the window returns here.
        if (isNavigating) return
        isNavigating = true
        // Ignores further clicks for 500 ms
        Handler().postDelayed({ isNavigating = false }, 500)
        when (functionType) {
            FunctionType.TAG_BIND -> {
                // Bind and detail open the same BelongTagList route and differ only in the
                // "type_operation" string.
                val bundle = bundleOf("type_operation" to "type_tag_bind")
                navigate("/CloudTag_tag/BelongTagList", bundle)
            }
            FunctionType.TAG_UNBIND -> {
                val bundle = bundleOf("type_operation" to "type_tag_unbind")
                navigate("/CloudTag_tag/UnBindTagList", bundle)
            }
            FunctionType.TAG_DETAIL -> {
                val bundle = bundleOf("type_operation" to "type_tag_detail")
                navigate("/CloudTag_tag/BelongTagList", bundle)
            }
            // Light-up and data modify share the CloudTag_data list route and are told apart by
            // the string extra.
            FunctionType.TAG_LIGHT -> {
                val bundle = Bundle().apply {
                    putString("type_operation", "type_light_up")
                }
                navigate("/CloudTag_data/List", bundle)
            }
            FunctionType.DATA_MODIFY -> {
                val bundle = Bundle().apply {
                    putString("type_operation", "type_data_list")
                }
                navigate("/CloudTag_data/List", bundle)
            }
            FunctionType.TAG_OFFLINE -> {
                // Opens its route with no extras.
                navigate("/CloudTag_tag/ScanTagDeviceList")
            }
            // The three LCD entries go through RouterHelper.navigation with the hosting activity
            // and pass "type_operation" as an Int (0, 1 or 2) instead of a string.
            FunctionType.TAG_LCD -> {
                val bundle = Bundle().apply {
                    putInt("type_operation", 0)
                }
                RouterHelper.navigation("/CloudTag_lcd/List", bundle, activity)
            }
            FunctionType.LCD_BIND -> {
                val bundle = Bundle().apply {
                    putInt("type_operation", 1)
                }
                RouterHelper.navigation("/CloudTag_lcd/List", bundle, activity)
            }
            FunctionType.LCD_UNBIND -> {
                val bundle = Bundle().apply {
                    putInt("type_operation", 2)
                }
                RouterHelper.navigation("/CloudTag_lcd/List", bundle, activity)
            }
            // Uses a separate ESL_LIST route with the Int extra 0.
            FunctionType.ESL_DEVICE_CONFIG -> {
                val bundle = Bundle().apply {
                    putInt("type_operation", 0)
                }
                RouterHelper.navigation("/CloudTag_lcd/ESL_LIST", bundle, activity)
            }
            FunctionType.TAG_NFC -> {
                navigate("/CloudTag_tag/NFCConnect")
            }
            else -> Unit
        }
    }

    private fun initLiveData() {
        // Runs on the main thread; the loading dialog stays up until getFieldPermission returns.
        // The result is then stored globally, or null when the response has no inner data.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val fieldPermission = viewModel.getFieldPermission()
            dismissLoadingDialog()
            ConstantData.fieldPermission = fieldPermission.data?.data
            eLog("getFieldPermission=${ConstantData.fieldPermission}")
        }

        // Each emission overwrites only the sections that are present; a null section leaves its
        // previous numbers on screen.
        viewModel.belongOverview().observe(this) { belongOverviewData ->
            belongOverviewData.gatewayStateInfo?.let { gatewayStateInfo ->
                binding.tvOnlineGw.text = gatewayStateInfo.online.toString()
                binding.tvOfflineGw.text = gatewayStateInfo.offline.toString()
            }
            belongOverviewData.tagStateInfo?.let { tagStateInfo ->
                binding.tvOnlineTag.text = tagStateInfo.online.toString()
                binding.tvOfflineTag.text = tagStateInfo.offline.toString()
            }
            belongOverviewData.lcdStateInfo?.let { lcdStateInfo ->
                binding.tvOnlineLcd.text = lcdStateInfo.online.toString()
                binding.tvOfflineLcd.text = lcdStateInfo.offline.toString()
            }
        }
    }
}
