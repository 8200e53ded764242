/*
 * Shows the overview screen for one BelongItemData: picture, name, address, online and offline
 * counters, and a two-column grid of function tiles that open other screens. initView reads the
 * item from the navigation arguments and fills the header. It builds tiles from the ids returned
 * by loadFunctionIds, then calls initLiveData. initLiveData stores field permissions in the TagApp
 * singleton and observes the view model's overview data, which replaces the zeroed counters. Tile
 * clicks reach handleAction, which drops repeat clicks through clickLocked and maps each tile's
 * title string resource to a navigation action.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.FeatureFlags
import utils.ListUtils
import utils.LogUtil
import com.gyf.immersionbar.ImmersionBar
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentBelongOverviewBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.FunctionItem
import com.melrelix.esl.clientv3.ui.adapter.FunctionListAdapter
import com.melrelix.esl.clientv3.util.PreferenceHelper
import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.clientv3.vm.UserViewModel
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.FieldPermission
import config.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BelongOverviewFragment : BaseTagFragment(R.layout.fragment_belong_overview) {

    private val bindingDelegate = FragmentBindingDelegate(FragmentBelongOverviewBinding::class.java)
    private val binding by bindingDelegate
    /**
     * Assigned in initView before initLiveData runs; initLiveData calls it directly, so that order
     * must hold.
     */
    private lateinit var viewModel: UserViewModel
    private val args: BelongOverviewFragmentArgs by navArgs()
    private lateinit var belongItemData: BelongItemData
    /**
     * Set by handleAction and cleared 500 ms later by a posted callback; while it is true, every
     * click is ignored.
     */
    private var clickLocked = false
    override fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.title_belong)
        tvTitle.setTextColor(getResColor(R.color.white))
        initTitleBar(false)
        viewModel = getViewModel(UserViewModel::class.java)
        belongItemData = args.belongItemData
        // An empty or null path skips URL building and passes null to ImageLoader.
        if (!TextUtils.isEmpty(belongItemData.imageFullPath)) {
            // Relative paths are resolved against the image base URL
            val fullUrl = if (belongItemData.imageFullPath!!.startsWith(ServerConfig.getUrlPrefix()))
                belongItemData.imageFullPath else ServerConfig.getImageBaseUrl() + belongItemData.imageFullPath
            ImageLoader.loadImage(requireContext(), fullUrl, binding.ivBelongPicture)
        } else {
            ImageLoader.loadImage(requireContext(), null, binding.ivBelongPicture)
        }
        binding.belongTitle.text = belongItemData.name
        binding.belongAddress.text = belongItemData.address
        // Every counter starts as "0" and keeps it until the overview observer delivers a section
        // with data for that field.
        binding.offlineLcdTitle.text = "0"
        binding.offlineTagTitle.text = "0"
        binding.offlineGateway.text = "0"
        binding.offlineLcd.text = "0"
        binding.offlineTag.text = "0"
        binding.offlineGatewayTitle.text = "0"

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val functionItems = mutableListOf<FunctionItem>()

        val ids = loadFunctionIds()
        // A non-empty list is copied with toList, so later changes to the list from
        // loadFunctionIds do not reach the tiles.
        val finalFunctionIds = if (ListUtils.isEmpty(ids)) ids else ids.toList()

        // Tiles follow the order of the ids, and a repeated id adds a repeated tile. Ids outside 0
        // to 10 match no branch and add nothing.
        finalFunctionIds.forEach {
            when (it) {
                0 -> functionItems.add(FunctionItem(R.drawable.bind, R.string.tag_bind))
                1 -> functionItems.add(FunctionItem(R.drawable.modify, R.string.data_modify))
                2 -> functionItems.add(FunctionItem(R.drawable.untie, R.string.tag_unbind))
                3 -> functionItems.add(FunctionItem(R.drawable.details, R.string.tag_detail))
                4 -> functionItems.add(FunctionItem(R.drawable.move_tags, R.string.tag_move))
                5 -> functionItems.add(
                    FunctionItem(
                        R.drawable.offline_brush, R.string.tag_offline
                    )
                )
                6 -> functionItems.add(FunctionItem(R.mipmap.belong_nfc, R.string.tag_nfc))
                7 -> functionItems.add(FunctionItem(R.mipmap.belong_light, R.string.tag_light))
                8 -> functionItems.add(FunctionItem(R.mipmap.belong_lcd, R.string.tag_lcd))
                // Ids 9 and 10 give a tile only while the LCD bind flag is on, even when the
                // preference lists them.
                9 -> if (FeatureFlags.isLcdBindEnabled()) {
                    functionItems.add(FunctionItem(R.mipmap.belong_lcd_bind, R.string.lcd_bind))
                }
                10 -> if (FeatureFlags.isLcdBindEnabled()) {
                    functionItems.add(FunctionItem(R.mipmap.belong_lcd_unbind, R.string.lcd_unbind))
                }
            }
        }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        // The adapter reports the tile's title string resource, so handleAction dispatches on that
        // resource id, not on the position or function id.
        recyclerView.adapter = FunctionListAdapter(functionItems, object : FunctionListAdapter.OnItemClickListener {
            override fun onItemClick(titleRes: Int) {
                handleAction(titleRes)
            }
        })

        initLiveData()
    }

    private fun initLiveData() {
        // The coroutine belongs to the fragment's lifecycle scope, so it is cancelled when the
        // fragment is destroyed. Because it runs on Main, the loading calls can touch the UI.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            val result = viewModel.getFieldPermission()
            dismissLoading()

            // A null payload gives a null list, and that null is still passed to
            // setFieldPermissions.
            val permission = result.data as FieldPermission?
            val fieldPermissionList = permission?.data

            TagApp.getInstance().setFieldPermissions(fieldPermissionList)
            LogUtil.e(this@BelongOverviewFragment, "getFieldPermission=${TagApp.getInstance().getFieldPermissions()}")
        }

        // Bound to the view's lifecycle, so updates stop once the view is destroyed.
        viewModel.belongOverview().observe(viewLifecycleOwner) {

            // Each of the three sections is null-checked on its own, so a missing section leaves
            // its fields with their earlier values.
            val gatewayStateInfo = it.gatewayStateInfo
            if (gatewayStateInfo != null) {
                binding.offlineLcdTitle.text = gatewayStateInfo.online.toString()
                binding.offlineGateway.text = gatewayStateInfo.offline.toString()
            }
            val tagStateInfo = it.tagStateInfo
            if (tagStateInfo != null) {
                binding.offlineTagTitle.text = tagStateInfo.online.toString()
                binding.offlineLcd.text = tagStateInfo.offline.toString()
            }
            val lcdStateInfo = it.lcdStateInfo
            if (lcdStateInfo != null) {
                binding.offlineTag.text = lcdStateInfo.online.toString()
                binding.offlineGatewayTitle.text = lcdStateInfo.offline.toString()
            }
        }
    }

    private fun handleAction(actionId: Int) {
        // Ignore repeated clicks within 500 ms
        if (clickLocked) return
        clickLocked = true

        // The no-argument Handler uses the looper of the calling thread. Clicks arrive on the main
        // thread, so the unlock also runs there.
        Handler().postDelayed({ clickLocked = false }, 500)
        when (actionId) {
            R.string.tag_bind -> navigateToTag("type_tag_bind")
            R.string.tag_unbind -> navigateToTag("type_tag_unbind")
            // The LCD list screen takes an Int operation: 0 for the tag_lcd tile, 1 for lcd_bind
            // and 2 for lcd_unbind. The data list and tag list screens take a String operation
            // instead.
            R.string.tag_lcd -> {
                navigateWithArgs(
                    R.id.action_belongOverviewFragment_to_LCDListFragment,
                    Bundle().apply { putInt("type_operation", 0) }
                )
            }
            R.string.tag_detail -> navigateToTag("type_tag_detail")
            R.string.tag_nfc -> navigate(R.id.action_belongOverviewFragment_to_NFCConnectFragment)
            R.string.tag_light -> {
                navigateWithArgs(
                    R.id.action_belongOverviewFragment_to_dataListFragment,
                    Bundle().apply { putString("type_operation", "type_light_up") }
                )
            }
            R.string.data_modify -> {
                navigateWithArgs(
                    R.id.action_belongOverviewFragment_to_dataListFragment,
                    Bundle().apply { putString("type_operation", "type_data_list") }
                )
            }
            R.string.tag_move -> navigateToTag("type_tag_move")
            R.string.tag_offline -> navigate(R.id.action_belongOverviewFragment_to_offline)
            R.string.lcd_bind -> {
                navigateWithArgs(
                    R.id.action_belongOverviewFragment_to_LCDListFragment,
                    Bundle().apply { putInt("type_operation", 1) }
                )
            }
            R.string.lcd_unbind -> {
                navigateWithArgs(
                    R.id.action_belongOverviewFragment_to_LCDListFragment,
                    Bundle().apply { putInt("type_operation", 2) }
                )
            }
        }
    }

    /**
     * Every tag list action uses the same destination and differs only in the "type_operation"
     * string.
     */
    private fun navigateToTag(operation: String) {
        navigateWithArgs(
            R.id.action_belongOverviewFragment_to_belongTagListFragment,
            bundleOf("type_operation" to operation)
        )
    }

    // "function_setting" holds comma-separated function ids; "empty" hides all functions
    private fun loadFunctionIds(): List<Int> {
        // The default list is the ids 0 to 10. Every branch adds i, so the list holds all eleven
        // ids whatever the flag says. initView applies the flag later, when it builds the tiles.
        val functionIds = mutableListOf<Int>()
        for (i in 0 until 11) {
            if (i == 9 && FeatureFlags.isLcdBindEnabled()) {
                functionIds.add(i)
            } else if (i == 10 && FeatureFlags.isLcdBindEnabled()) {
                functionIds.add(i)
            } else {
                functionIds.add(i)
            }
        }

        val config = PreferenceHelper.getString("function_setting")
        // A missing or empty preference gives the full default list.
        if (TextUtils.isEmpty(config)) return functionIds
        // The literal "empty" gives an empty list, so initView builds no tiles.
        if (config == "empty") return mutableListOf()

        // For example, "3,0,5" becomes [3, 0, 5], which shows detail, bind and offline tiles in
        // that order. An entry with spaces or non-digits, such as " 0", makes toInt throw
        // NumberFormatException.
        return config.split(",").map { it.toInt() }
    }
}
