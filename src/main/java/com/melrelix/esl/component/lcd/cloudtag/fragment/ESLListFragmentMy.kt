/*
 * Shows a paged, searchable list of display devices from LCDViewModel, filtered by the search text
 * (typed or scanned) and by a device type of 7 or 8, and acts on a tapped item according to the
 * "type_operation" argument. Text changes reschedule the single delayRun runnable on handler, so a
 * refresh follows only once typing pauses. onRefresh resets paging, and request cancels any
 * running searchJob before fetching, so only the latest result reaches handlerData. Selection
 * lives in selectorIDs together with the selectAll flag, which drive the checkbox image and
 * btnLabel. That button starts a chain: Bluetooth permission, location permission, WiFi scan and
 * dialog, cached WiFi settings, merchant query, then the server URL.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import com.melrelix.common.Constant
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration

import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.util.TextInfo
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.startBleSafelyWithDefaultDialog
import com.melrelix.common.util.startCameraSafelyWithDefaultDialog
import com.melrelix.esl.common.base.MyBaseTagListragment
import com.melrelix.esl.common.entity.RefreshLCDListEvent
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.common.entity.StopGlobalScanEvent
import com.melrelix.esl.common.entity.WifiEnterpriseEvent
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.adapter.ESLListAdapter
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentEslListBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig
import com.melrelix.esl.component.lcd.cloudtag.util.WifiDialogHelper2
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.EslLabelItem
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.permissionx.guolindev.PermissionX

import app.res2.StringResources
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends the tag-list base class typed on ESLListAdapter, passing it this fragment's layout; the
 * id overrides below name the empty view, list and refresh layout inside that layout.
 */
class ESLListFragmentMy : MyBaseTagListragment<ESLListAdapter>(R.layout.lcd_fragment_esl_list) {

    /**
     * Set from the "type_operation" argument in initView; it picks the toolbar setup there and the
     * branch clickItem takes (0, 1 or 2).
     */
    private var type = 0
    private lateinit var viewModel: LCDViewModel
    private lateinit var tagViewModel: TagViewModel
    private var isload: Boolean = false
    private lateinit var searchInputCleanBtn: ImageView
    /**
     * Tracks whether the select-all checkbox shows as checked; select, selectAllItems and
     * cancelSelect each set it together with imgSelectAll's background.
     */
    private var selectAll: Boolean = false
    private lateinit var llSelectAll: LinearLayout
    private lateinit var imgSelectAll: ImageView
    /**
     * The getter reads selectorIDs on every access, so it always shows the current selection, even
     * after selectorIDs is reassigned.
     */
    private val selectData: ArrayList<EslLabelItem> get() = selectorIDs

    private lateinit var userViewModel: UserViewModel

    private var wifiHelper: WifiHelper? = null
    private var mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * userid and merchantCode are filled by getAppIDAndSecret, and URL by generateUrl; each starts
     * as "" until that step has succeeded.
     */
    private var userid: String = ""
    private var merchantCode: String = ""
    private var URL: String = ""

    private val binding by FragmentBindingDelegate(LcdFragmentEslListBinding::class.java)
    /**
     * Holds the selected items, at most one per MAC, because select and selectAllItems check the
     * MAC before adding; every change is pushed to the adapter with resetListSlector.
     */
    private var selectorIDs: ArrayList<EslLabelItem> = arrayListOf()

    // 当前选中的设备类型
    private var deviceType: Int = 7

    private var askBleStep: Int = 0//申请蓝牙权限后的步骤  0-添加设备；1-选择WiFi配网
    /**
     * A single instance that readCache mutates in place and that showWifiDialog hands to the
     * dialog, so the dialog sees whatever was read just before it opened.
     */
    private val wifiConfig: WifiConfig = WifiConfig()

    /**
     * Wires everything before the first load; the initial fetch is posted rather than run
     * directly, so it runs after this method returns.
     */
    override fun initView(view: View) {
        super.initView(view)
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this)
        // Global scanning is stopped while this list is shown; onDestroyView posts
        // StartGlobalScanEvent to resume it.
        EventBus.getDefault().post(StopGlobalScanEvent())
        //0为配网，1为绑定标签，2为解绑标签
        type = requireArguments().getInt("type_operation")
        val title = view.findViewById<TextView>(R.id.tv_title)
        val right = view.findViewById<ImageView>(R.id.iv_title_right)
        llSelectAll = binding.includeSearchScan.llSelectAll
        imgSelectAll = binding.includeSearchScan.imgSelectAll
        // Only networking mode (0) shows the add button; it sets askBleStep to 0 so the Bluetooth
        // callback opens the add-device page. If the "type_operation" key is missing, getInt
        // returns 0 and this mode applies.
        if (type == 0) {
            llSelectAll.visibility = View.GONE
            right.visibility = View.VISIBLE
            right.background = resources.getDrawable(R.mipmap.lcd_add2)
            right.setOnClickListener(ClickProxy {
                askBleStep = 0
                askBLEPermission()
            })
            title.text = getString(StringResources.esl_device_networking)
        } else {
            llSelectAll.visibility = View.GONE
            right.visibility = View.GONE
            if (type == 1) {
                title.text = getString(StringResources.esl_device_networking)
            } else if (type == 2) {
                title.text = getString(StringResources.esl_device_networking)
            }
        }
        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(DrawableResources.divider_item_decoration))
        recyclerView?.addItemDecoration(itemDecoration)
        isload = true
        setToolbarReturnIcon()
        // Scanning first passes through a camera-permission check; the result comes back to
        // onActivityResult under request code 8000.
        binding.includeSearchScan.ivSearchScan.setOnClickListener(ClickProxy { clickScan() })
        searchInputCleanBtn = binding.includeSearchScan.searchInputCleanBtn
        searchInputCleanBtn.setOnClickListener(
            ClickProxy {
                // Clearing the text fires the watcher, which hides this button and schedules a
                // refresh with an empty filter.
                binding.includeSearchScan.etSearchInput.setText("")
            },
        )

        val llDeviceTypeContainer = binding.includeSearchScan.llDeviceType
        val tvDeviceType = binding.includeSearchScan.tvDeviceType

        // 确保设备类型选择按钮可见
        llDeviceTypeContainer.visibility = View.VISIBLE
        // The starting label matches the starting deviceType of 7, which is also what menu index 0
        // maps to, so all three must change together.
        tvDeviceType.setText(getString(StringResources.device_type_315_inch))
        llDeviceTypeContainer.setOnClickListener(
            ClickProxy { showDeviceTypePopMenu() },
        )

        llSelectAll.setOnClickListener {
            selectAllItems()
        }
        // The adapter gets the mode so its rows can match it; the three listeners route row taps,
        // deletes and checkbox taps to clickItem, deteleItem and select.
        listAdapter?.type = type
        listAdapter?.itemClickListener = object : OnItemClickListener<EslLabelItem> {
            override fun onItemClick(view: View, position: Int, data: EslLabelItem) {
                clickItem(data)
            }
        }
        listAdapter?.deleteClickListener = object : OnItemClickListener<EslLabelItem> {
            override fun onItemClick(view: View, position: Int, data: EslLabelItem) {
                deteleItem(data)
            }
        }
        listAdapter?.selectClickListener = object : OnItemClickListener<EslLabelItem> {
            override fun onItemClick(view: View, position: Int, data: EslLabelItem) {
                select(data)
            }
        }
        // The view models are created after the listeners, which is fine because the listeners
        // only reach them once a row is tapped.
        tagViewModel = initViewModel(TagViewModel::class.java)
        viewModel = initViewModel(LCDViewModel::class.java)
        userViewModel = initViewModel(UserViewModel::class.java)
        binding.includeSearchScan.etSearchInput.hint = getString(StringResources.scan_input_mac)
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
        // The first load goes through delayRun, the same runnable the watcher reschedules, so if
        // the text changes before it runs, the pending load is removed and posted again.
        lifecycleScope.launch(Dispatchers.Main) {
            handler.post(delayRun)
        }
        // btnLabel is visible only while selectorIDs is non-empty, and it starts the WiFi
        // configuration chain.
        binding.btnLabel.setOnClickListener {
            clickConfigButton()
        }
        // initWifiList and the dialog callbacks dereference wifiHelper with !!, so they depend on
        // initView having run first.
        wifiHelper = WifiHelper(requireContext())
    }

    /**
     * Kept as one instance so that handler.removeCallbacks in the watcher can find and cancel a
     * pending run.
     */
    private var delayRun: Runnable = Runnable {
        onRefresh()
    }

    /**
     * Handles only events whose fromPage is "Fragment1", the value gotoEnterPrise sends.
     * event.success is only logged; in every case the cache is re-read and the merchant query
     * runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiEnterpriseEvent(event: WifiEnterpriseEvent) {
        when (event.fromPage) {
            "Fragment1" -> {
                eLog(this, "Fragment1 收到结果: ${event.success}")
                readCache()
                getAppIDAndSecret()
            }

            else -> {
                // 只处理当前页面的事件
            }
        }
    }

    /**
     * 读取缓存的WiFi配置
     */
    private fun readCache() {
        // Reloads all six WiFi fields from DataStoreUtil under fixed keys; whatever these calls
        // return is copied as-is into wifiConfig.
        val ssid = DataStoreUtil.getStringData("wifi_name")
        val password = DataStoreUtil.getStringData("wifi_pwd")
        val identity = DataStoreUtil.getStringData("wifi_identity")
        val anonIdentity = DataStoreUtil.getStringData("wifi_anon_identity")
        val eap = DataStoreUtil.getStringData("wifi_eap")
        val phase2 = DataStoreUtil.getStringData("wifi_phase2")
        // 更新WiFi配置
        wifiConfig.let {
            it.ssid = ssid
            it.password = password
            it.identity = identity
            it.anon_identity = anonIdentity
            it.eap = eap
            it.phase2 = phase2
        }
    }

    /**
     * The camera permission must be granted before the scanner opens.
     */
    private fun clickScan() {
        startCameraSafelyWithDefaultDialog {
            goScan()
        }
    }

    /**
     * 选择设备类型
     */
    private fun showDeviceTypePopMenu() {
        // The index of the chosen entry maps to deviceType (0 gives 7, any other index gives 8),
        // so the order of this array must match that mapping.
        val set = arrayOf(
            getString(StringResources.device_type_315_inch),
            getString(StringResources.device_type_131_inch),
        )

        // Anchored under viewLine; the lifecycle callback flips the arrow icon up while the menu
        // is open and down once it closes.
        PopMenu.show(binding.viewLine, set.toList())
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onDismiss(dialog: PopMenu?) {
                    super.onDismiss(dialog)
                    binding.includeSearchScan.ivDeviceTypeArrow.setImageResource(R.mipmap.lcd_img_drawable_down)
                }

                override fun onShow(dialog: PopMenu?) {
                    super.onShow(dialog)
                    binding.includeSearchScan.ivDeviceTypeArrow.setImageResource(R.mipmap.lcd_img_drawable_up)
                }
            })
            .setAlignGravity(Gravity.BOTTOM)
            .setMenuTextInfo(TextInfo().setGravity(Gravity.CENTER).setFontSize(12))
            .setOnMenuItemClickListener { _, text, index ->
                val newDeviceType = if (index == 0) 7 else 8
                // Picking the type that is already active does nothing; for example, choosing
                // index 1 while deviceType is already 8 skips both the relabel and the refresh.
                if (newDeviceType != deviceType) {
                    deviceType = newDeviceType
                    binding.includeSearchScan.tvDeviceType.text = text
                    // 切换设备类型后刷新列表
                    onRefresh()
                }
                false
            }
    }

    /**
     * 切换标签的选中状态
     */
    private fun select(eslLabelItem: EslLabelItem) {
        // Matches by MAC, not by object identity, so a row from a later reload still finds its
        // earlier selected copy.
        val eslLabel = selectorIDs.firstOrNull { it.mac.equals(eslLabelItem.mac) }
        if (eslLabel == null) {
            selectorIDs.add(eslLabelItem)
            // "Select all" turns on only when every item in the adapter is selected.
            // Any deselection turns it off.
            if (listAdapter?.items?.all { i -> selectorIDs.any { it.mac == i.mac } } == true) {
                selectAll = true
                imgSelectAll.background =
                    ContextCompat.getDrawable(
                        requireActivity(),
                        DrawableResources.vector_drawable_cb2_s,
                    )
            }
        } else {
            // Removes the stored copy that was found, which can be a different instance from the
            // tapped row that has the same MAC.
            selectorIDs.remove(eslLabel)
            selectAll = false
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_n)
        }
        // The button shows as soon as one item is selected; for example, going from one selected
        // item to zero hides it again.
        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        eLog(this, selectorIDs.toString())
        // listAdapter must be non-null here; the call tells the adapter to redraw each row's
        // selection state from the list.
        listAdapter!!.resetListSlector(selectorIDs)
    }

    /**
     * Toggles everything. Turning it on adds only rows whose MAC is not yet present; for example,
     * with 3 rows shown and 1 already picked, 2 are added and the total is 3. Turning it off
     * clears the whole list, including picks no longer shown.
     */
    private fun selectAllItems() {
        //全选
        if (!selectAll) {
            selectAll = true
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_s)
            val items = listAdapter?.items
            if (items != null) {
                for (item in items) {
                    if (selectorIDs.firstOrNull { it.mac.equals(item.mac) } == null) {
                        selectorIDs.add(item)
                    }
                }
            }
        } else {
            selectAll = false
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_n)
            selectorIDs.clear()
        }
        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        listAdapter?.resetListSlector(selectorIDs)
    }

    private fun clickConfigButton() {
        // Must be set before askBLEPermission, because the permission callback reads askBleStep
        // only when it runs.
        askBleStep = 1//请求蓝牙后选择WiFi
        askBLEPermission()
    }

    /**
     * Bluetooth must be available before either step. Step 0 opens the add-device page, step 1
     * goes on to chooseWifi, and any other value does nothing.
     */
    private fun askBLEPermission() {
        startBleSafelyWithDefaultDialog {
            when (askBleStep) {
                0 -> {//添加设备
                    RouterHelper.navigation("/CloudTag_lcd/EslAddDevice", activity)
                }

                1 -> {//选择WiFi
                    chooseWifi()
                }
            }
        }
    }

    private fun chooseWifi() {
        //读取wifi配网记录
        readCache()
        getWifiPermission()
    }

    private fun clickItem(item: EslLabelItem) {
        when (type) {
            0 -> {
                // Networking mode opens device settings. The MAC is also sent as bluetoothName,
                // and screenId is null when screenInfo or inch is missing.
                RouterHelper.navigation(
                    "/CloudTag_lcd/esl_setting",
                    bundleOf(
                        "type" to item.type,
                        "mac" to item.mac,
                        "bluetoothName" to item.mac,
                        "screenId" to item.screenInfo?.inch?.toString(),
                    ),
                    activity,
                )
            }

            1 -> {
                //判断设备是否在线
                if (!TextUtils.isEmpty(item.isOnline) && item.isOnline.equals("1")) {
                    ToastUtil.showToast(getString(StringResources.device_offline_binding_error))
                    return
                }
                RouterHelper.navigation(
                    "/CloudTag_lcd/Bind",
                    bundleOf(
                        "mac" to item.mac,
                        "bluetoothName" to item.mac,
                        "screenId" to item.screenInfo?.inch?.toString(),
                    ),
                    activity,
                )
            }

            2 -> {
                // Unbind mode asks the server first and navigates only when both callback values
                // are non-null; otherwise it shows a no-data toast. The loading dialog is
                // dismissed both in the callback and on each value the flow emits. item.mac!!
                // throws if the MAC is null.
                lifecycleScope.launch(Dispatchers.Main) {
                    showLoadingDialog()
                    viewModel.requesLCDUnbind(item.mac!!, { data, value ->
                        dismissLoadingDialog()
                        if (data != null && value != null) {
                            RouterHelper.navigation(
                                "/CloudTag_lcd/UnBind",
                                bundleOf(
                                    "mac" to item.mac,
                                    "bluetoothName" to item.mac,
                                    "screenId" to item.screenInfo?.inch?.toString(),
                                ),
                                activity,
                            )
                        } else {
                            ToastUtil.showToast(StringResources.find_no_data)
                        }
                    }).collect {
                        dismissLoadingDialog()
                    }
                }
            }
        }
    }

    private fun deteleItem(item: EslLabelItem) {
        // The keyboard is hidden before the confirm dialog opens; the delete runs only after the
        // user confirms, and item.id!! throws if the id is null.
        InputMethodUtil.hiddenSoftInput(requireActivity())
        var msg = getString(StringResources.tag_delete_msg)
        showCustomDialog(msg) {
            delete(item.id!!)
        }
    }

    private fun delete(id: String) {
        // The toast shows the server message for every outcome. Only msgCode 200 clears the
        // selection and reloads, so no selection still points at the deleted row.
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val bean = tagViewModel.deleteTag(id)
            dismissLoadingDialog()
            ToastUtil.showToast(bean.msg)
            if (bean.msgCode == 200) {
                cancelSelect()
                onRefresh()
            }
        }
    }

    //取消选择
    private fun cancelSelect() {
        selectorIDs.clear() //单次或全选删除时清空选择项
        selectAll = false
        imgSelectAll.background =
            ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_n)
        listAdapter!!.resetListSlector(selectorIDs)
        // Hidden because the selection has just been emptied, keeping the button tied to
        // selectorIDs being non-empty.
        binding.btnLabel.visibility = View.GONE
    }

    private fun goScan() {
        // 8000 is the request code that onActivityResult checks for.
        startActivityForResult(Intent(requireActivity(), BarcodeScanningActivity::class.java), 8000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8000 && (resultCode == Activity.RESULT_OK || data != null)) {
            // A missing extra becomes "" through orEmpty; the value is passed through
            // ScanFormatUtils.format before it is used as the search filter.
            val result: String = data?.getStringExtra("KEY_SCAN_RESULT_VALUE").orEmpty()
            val mac = ScanFormatUtils.format(result)
            // setText also fires the watcher, so a debounced onRefresh follows the direct one
            // here; request cancels whichever search job is still running.
            binding.includeSearchScan.etSearchInput.setText(mac)
            onRefresh()
        }
    }

    /**
     * These three ids name views inside the layout given to the constructor.
     */
    override fun getEmptyViewId(): Int {
        return R.id.fl_empty
    }

    override fun getRecyclerViewId(): Int {
        return R.id.rv_list
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.refresh_layout
    }

    override fun getAdapter(): ESLListAdapter {
        // Returns a new adapter on each call.
        return ESLListAdapter()
    }

    /**
     * Cancelling the previous searchJob means only the newest request's result is applied. The
     * filter is read when the job starts: an empty filter uses the plain list call, and any other
     * value uses the filter call. Both pass deviceType and the current page.
     */
    override fun request() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            val filter = binding.includeSearchScan.etSearchInput.text.toString().trim()
            val data: BaseListResponse<EslLabelItem> = if (filter.isEmpty()) {
                viewModel.getEslLabelList(deviceType, pageInfo.page, filter)
            } else {
                viewModel.getEslLabelListByFilter(deviceType, pageInfo.page, filter)
            }
            // Stops the refresh spinner before the result code is checked, so every code that
            // reaches this line ends the spinner.
            setRefreshing(false)
            when (data.code) {
                200 -> {
                    handlerData(data)
                    enableLoadMore(data.totalPage)
                }

                // Code 5000 still shows the returned items but passes 0 to enableLoadMore and
                // warns that the platform version is too low.
                5000 -> {
                    handlerData(data)
                    enableLoadMore(0)
                    ToastUtil.showToast(getString(StringResources.platform_version_too_low))
                }

                else -> {
                    requestError(data.msg)
                }
            }
        }
    }

    override fun onRefresh() {
        // Paging is reset before request, so handlerData sees the first page and replaces the list
        // instead of appending to it.
        pageInfo.reset()
        resetLoadMore()
        request()
    }

    /**
     * On the first page the list is replaced, and null items count as an empty list of 0. On later
     * pages the shown rows are put in front of the new page; for example, 20 shown plus 20
     * received submits 40. A null page on a later load leaves the list unchanged.
     */
    private fun handlerData(data: BaseListResponse<EslLabelItem>) {
        if (pageInfo.isFirstPage()) {
            listAdapter?.submitList(data.items)
            if (data.items != null) {
                showEmptyList(data.items!!.size)
            } else {
                showEmptyList(0)
            }
        } else {
            val items = data.items
            if (items != null) {
                // Modifies data.items in place, and the !! throws if the adapter is null.
                items.addAll(0, listAdapter?.items!!.toList())
                listAdapter?.submitList(items)
            }
        }
    }

    /**
     * Each edit toggles the clear button and restarts the timer. For example, typing "AB" quickly
     * removes the delayRun posted for "A", so only one refresh runs, SEARCH_WAIT_TIME after "B".
     */
    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (!s.isNullOrEmpty()) {
                searchInputCleanBtn.visibility = View.VISIBLE
            } else {
                searchInputCleanBtn.visibility = View.GONE
            }
            if (delayRun != null) {
                handler.removeCallbacks(delayRun)
            }
            handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)
        }
    }

    /**
     * Undoes what initView set up: global scanning resumes, the event subscription ends, a pending
     * delayRun is dropped and any running search job is cancelled once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().post(StartGlobalScanEvent())
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        searchJob?.cancel()
    }

    /**
     * Any RefreshLCDListEvent reloads the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lightCloseEvent(event: RefreshLCDListEvent) {
        onRefresh()
    }

    /**
     * 申请定位权限
     */
    private fun getWifiPermission() {
        // Coarse and fine location are requested together.
        val list = mutableListOf<String>().apply {
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Shows an explanation dialog for denied permissions and a settings dialog for permissions
        // the user can only change in settings. Only allGranted continues to initWifiList; a
        // partial grant stops the chain silently.
        PermissionX.init(this).permissions(list)
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                val desc = getString(StringResources.applied_permission)
                scope.showRequestReasonDialog(
                    deniedList,
                    desc,
                    getString(StringResources.open_p),
                    getString(StringResources.cancel),
                )
            }
            .onForwardToSettings { scope, deniedList ->
                val confirmText = getString(StringResources.application_settings)
                val cancelText = getString(StringResources.system_settings)
                scope.showForwardToSettingsDialog(
                    deniedList,
                    confirmText,
                    cancelText,
                    getString(StringResources.cancel),
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    initWifiList()
                }
            }
    }

    /**
     * The continuous scan starts before the dialog opens, and its callback is empty; each of the
     * dialog's three outcomes stops the scan.
     */
    private fun initWifiList() {
        // 启动持续扫描，设置回调
        wifiHelper!!.startContinuousScan(object : WifiHelper.WifiScanCallback {
            override fun onWifiScanUpdate() {
            }
        })
        showWifiDialog()
    }

    /**
     * WIFI配网
     */
    private fun showWifiDialog() {
        // Passes the shared wifiConfig to the dialog. Every outcome stops the WiFi scan; only a
        // confirmed update continues to the merchant query.
        WifiDialogHelper2.showWifiDialog(
            requireActivity(),
            wifiConfig,
            object : WifiDialogHelper2.WifiConfigCallback {
                // Re-reads the cached settings into wifiConfig, then continues with the merchant
                // query.
                override fun onWifiConfigUpdated() {
                    // 停止扫描
                    wifiHelper!!.stopContinuousScan()
                    readCache()
                    getAppIDAndSecret()
                }

                // The enterprise page reports back through WifiEnterpriseEvent, which resumes the
                // chain in onWifiEnterpriseEvent.
                override fun goToEnterPrise() {
                    // 停止扫描
                    wifiHelper!!.stopContinuousScan()
                    gotoEnterPrise()
                }

                override fun onCancelled() {
                    // 点击关闭dialog后停止扫描
                    wifiHelper!!.stopContinuousScan()
                }
            },
        )
    }

    private fun gotoEnterPrise() {
        // The "Fragment1" value must match the one onWifiEnterpriseEvent checks, or the returned
        // result is ignored.
        RouterHelper.navigation(
            "/CloudTag_lcd/EnterpriseWifi",
            bundleOf("fromPage" to "Fragment1"),
            activity,
        )
    }

    /**
     * The loading dialog opens before the launch and closes once queryOperator returns.
     * generateUrl runs only for code 200 when both userId and merchantCode are non-empty; a null
     * data or merchantInfo becomes "" and leads to the retry toast.
     */
    private fun getAppIDAndSecret() {
        //QueryMerchantInformation
        this.showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val dat = userViewModel.queryOperator()
            this@ESLListFragmentMy.dismissLoadingDialog()
            if (dat.code == 200) {
                var data: MerchantMsg? = dat.data
                userid = data?.merchantInfo?.userId ?: ""
                merchantCode = data?.merchantInfo?.merchantCode ?: ""
                if (TextUtils.isEmpty(merchantCode) || TextUtils.isEmpty(userid)) {
                    ToastUtil.showToast(StringResources.retry_get_data_please)
                } else {
                    eLog(this@ESLListFragmentMy, "userid=" + userid)
                    eLog(this@ESLListFragmentMy, "merchantCode=" + merchantCode)
                    generateUrl()
                }
            } else {
                ToastUtil.showToast(StringResources.retry_get_data_please)
            }
        }
    }

    /**
     * The last step of the WiFi configuration chain: it stores the server URL from
     * JsonRequestBodies and logs it.
     */
    private fun generateUrl() {
        URL = JsonRequestBodies.getServerUrl()
        eLog(this, "URL=" + URL)
    }
}
