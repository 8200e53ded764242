/*
 * Shows a paged, searchable list of LCD devices. Depending on the "type_operation" argument, it
 * opens device settings, binds or unbinds a device, deletes devices, or selects several for batch
 * Wi-Fi configuration. Search edits, scan results and RefreshLCDListEvent all end in onRefresh,
 * which resets paging and calls request; handlerData then puts each page into the adapter.
 * Selection lives in selectorIDs plus the selectAll flag, and each change is pushed to the adapter
 * and toggles the batch button. Batch setup runs as a chain: Bluetooth permission, cached Wi-Fi
 * values, location permission, Wi-Fi dialog, operator lookup, server URL, batch task dialog.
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
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration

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
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.lcd.cloudtag.DiaglogBatchTaskFragment
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.adapter.LCDListAdapter
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdListBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig
import com.melrelix.esl.component.lcd.cloudtag.util.WifiDialogHelper2
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.permissionx.guolindev.PermissionX

import com.melrelix.esl.network.JsonRequestBodies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 标签 - 管理标签列表页面
 */
class LCDListFragmentMy :  MyBaseTagListragment<LCDListAdapter>(
    R.layout.lcd_fragment_lcd_list
) {
    /**
     * Read once from the arguments in initView. It picks the title, whether select-all and the add
     * button are shown, and what a row tap does. It is also handed to the adapter.
     */
    private var type = 0 //0:选择标签列表 ，1：绑定 2：解绑

    private lateinit var llSelectAll: LinearLayout
    private lateinit var imgSelectAll:ImageView
    private var isload = false

    private lateinit var viewModel: LCDViewModel
    private lateinit var userViewModel: UserViewModel

    private var mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Filled together with merchantCode by getAppIDAndSecret and URL by generateUrl. All three are
     * passed to DiaglogBatchTaskFragment, so they must be set before startBrushWithDiaglog runs.
     */
    private var userid = ""
    private var merchantCode = ""
    private var URL = ""

    private var wifiHelper: WifiHelper? = null
    /**
     * Set just before askBLEPermission is called, so its granted callback knows which path to
     * take. Any value other than 0 or 1 makes the callback do nothing.
     */
    private var askBleStep = 0 //0 ：添加设备 1：批量配置wifi时蓝牙权限的询问


    private val binding: LcdFragmentLcdListBinding by FragmentBindingDelegate(LcdFragmentLcdListBinding::class.java)

    private var selectAll = false;
    /**
     * Selected rows. select and selectAllItems match entries by mac, not by object, so the same
     * device is never added twice.
     */
    private var selectorIDs = ArrayList<LCDInfoItem>()

    /**
     * Returns the selectorIDs object itself, so clearing or reading through either name acts on
     * the same list.
     */
    private val selectData: ArrayList<LCDInfoItem>
        get() {
            return selectorIDs
        }

    override fun getRecyclerViewId() = R.id.rv_list
    override fun getSwipeRefreshLayoutId() = R.id.refresh_layout
    override fun getEmptyViewId() = R.id.fl_empty
    override fun getAdapter() = LCDListAdapter()

    /**
     * Filled from DataStoreUtil by readCache and handed to the Wi-Fi dialog. It is re-read after
     * the dialog confirms and after the enterprise screen reports back.
     */
    private val wifiConfig = WifiConfig()

    override fun initView(view: View) {

        super.initView(view)

        // Paired with onDestroyView, which posts StartGlobalScanEvent and unregisters. The global
        // scan stays stopped only while this view exists.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(StopGlobalScanEvent())

        // requireArguments throws if the fragment has no arguments. A missing key yields 0, which
        // is list mode.
        type = requireArguments().getInt("type_operation")

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivTitleRight = view.findViewById<ImageView>(R.id.iv_title_right)

        llSelectAll = binding.includeSearchScan.llSelectAll
        imgSelectAll = binding.includeSearchScan.imgSelectAll
        // Only list mode shows select-all and the add button. The add button routes through the
        // Bluetooth check with askBleStep 0.
        if (type == 0) {
            llSelectAll.visibility = View.VISIBLE
            ivTitleRight.visibility = View.VISIBLE
            ivTitleRight.background = resources.getDrawable(R.mipmap.lcd_add2)
            ivTitleRight.setOnClickListener(ClickProxy {
                askBleStep = 0
                askBLEPermission()
            })

            tvTitle.text = getString(R.string.lcd_list)
        } else {
            llSelectAll.visibility = View.GONE
            ivTitleRight.visibility = View.GONE
            // Types other than 1 and 2 leave the title as laid out.
            if (type == 1) tvTitle.text = getString(R.string.lcd_device_bind) else if (type == 2) tvTitle.text =
                getString(R.string.lcd_device_unbind)

        }

        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_item_decoration))
        recyclerView?.addItemDecoration(itemDecoration)
        isload = true
        setToolbarReturnIcon()
        binding.includeSearchScan.ivSearchScan.setOnClickListener(ClickProxy {
            clickScan()
        })
        searchInputCleanBtn = binding.includeSearchScan.searchInputCleanBtn
        searchInputCleanBtn.setOnClickListener(ClickProxy {
            binding.includeSearchScan.etSearchInput.setText("")
        })
        llSelectAll.setOnClickListener {
            selectAllItems()
        }
        // The adapter gets the mode plus three callbacks: row tap, delete and select. All of them
        // route back into this fragment.
        listAdapter?.type = type
        listAdapter?.itemClickListener = object : OnItemClickListener<LCDInfoItem> {
            override fun onItemClick(view: View, position: Int, data: LCDInfoItem) {
                clickItem(data)
            }
        }
        listAdapter?.deleteClickListener = object : OnItemClickListener<LCDInfoItem> {
            override fun onItemClick(view: View, position: Int, data: LCDInfoItem) {
                deteleItem(data)
            }
        }
        listAdapter?.selectClickListener = object : OnItemClickListener<LCDInfoItem> {
            override fun onItemClick(view: View, position: Int, data: LCDInfoItem) {
                select(data)
            }
        }
        // The view models are created before the first refresh is posted, because request reads
        // viewModel.
        viewModel = initViewModel(LCDViewModel::class.java)

        userViewModel = initViewModel(UserViewModel::class.java)


        binding.includeSearchScan.etSearchInput.hint = getString(R.string.scan_input_mac)
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)

        // 首次进入刷新
        lifecycleScope.launch(Dispatchers.Main) {
            // The first load goes through the same delayRun runnable the search watcher uses. A
            // keystroke before it runs removes it and reschedules it.
            handler.post(delayRun)
        }


        binding.btnLabel.setOnClickListener {
            clickConfigButton()
        }

        // Created last. initWifiList and showWifiDialog use it with !!, and they can only be
        // reached after initView.
        wifiHelper = WifiHelper(requireContext())
    }

    /**
     * 蓝牙权限确认
     * 根据步骤确认，决定下一步
     * 例 添加设备 -> 添加设备页面 // 批量添加wifi -> wifi信息弹窗
     */
    private fun askBLEPermission() {

        // The granted callback branches on askBleStep. Step 0 opens the add-device page; step 1
        // continues batch configuration.
        startBleSafelyWithDefaultDialog(this, {
            if (askBleStep == 0) {
                // 跳转到添加设备页面
                RouterHelper.navigation("/CloudTag_lcd/AddDevice", activity)
            } else if (askBleStep == 1) {
                chooseWifi()
            }
        })

    }

    /**
     * Runs after a successful delete. It empties the selection, resets the select-all icon, pushes
     * the empty selection to the adapter and hides the batch button.
     */
    private fun cancelSelect() {
        selectData.clear()
        selectAll = false
        imgSelectAll.background =
            ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_n)
        listAdapter!!.resetListSlector(selectData)
        binding.btnLabel.visibility = View.GONE
    }

    /**
     * 为已选标签批量配网
     */
    private fun chooseWifi() {
        // Cached values are loaded before asking for location, so the Wi-Fi dialog opens already
        // filled.
        readCache()
        getWifiPermission()
    }

    /**
     * 点击批量配网按钮
     */
    private fun clickConfigButton() {
        askBleStep = 1;
        askBLEPermission()//手机蓝牙权限
    }

    private fun clickItem(item: LCDInfoItem) {

        // In list mode a tap opens device settings with mac, bluetoothName and inch (sent as
        // screenId).
        if (type == 0) {
            val bundle =
                bundleOf(
                    "mac" to item.mac,
                    "bluetoothName" to item.bluetoothName,
                    "screenId" to item.inch
                )
            RouterHelper.navigation("/CloudTag_lcd/setting", bundle, activity)
        } else if (type == 1) {

            // When isOnline is "1", the bind page is not opened and a toast is shown instead.
            if (!TextUtils.isEmpty(item.isOnline) && item.isOnline == "1") {
                ToastUtil.showToast(getString(R.string.device_offline_binding_error))
                return
            }

            // Only the bind page also receives doubleSide.
            val bundle = bundleOf(
                "mac" to item.mac,
                "bluetoothName" to item.bluetoothName,
                "screenId" to item.inch,
                "doubleSide" to item.doubleSide
            )
            RouterHelper.navigation("/CloudTag_lcd/Bind", bundle, activity)
        } else if (type == 2) {

            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                // The mac!! throws if mac is null. UnBind opens only when both bindStatus and
                // masterTag come back non-null; otherwise a no-data toast is shown. The loading
                // dialog is dismissed both in the callback and in collect.
                viewModel.requesLCDUnbind(item.mac!!) { bindStatus, masterTag ->
                    dismissLoadingDialog()
                    if (bindStatus != null && masterTag != null) {
                        val bundle= bundleOf(
                            "mac" to item.mac,
                            "bluetoothName" to item.bluetoothName,
                            "screenId" to item.inch
                        )
                        RouterHelper.navigation("/CloudTag_lcd/UnBind", bundle, activity)
                    }else{
                        ToastUtil.showToast(R.string.find_no_data)
                    }
                }.collect {
                    dismissLoadingDialog()
                }
            }

        }

    }


    private fun clickScan() {
        startCameraSafelyWithDefaultDialog(this, {
            goScan()
        })

    }

    /**
     * 删除
     * @param id 标签id
     */
    private fun delete(id: String) {

        // The loading dialog is shown before the coroutine starts and dismissed once deleteLcd
        // returns.
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val response = viewModel.deleteLcd(id)
            dismissLoadingDialog()

            // The server message is shown whatever the outcome. Only msgCode 200 clears the
            // selection and reloads the list.
            ToastUtil.showToast(response.msg)
            if (response.msgCode == 200) {
                cancelSelect()
                onRefresh()
            }
        }
    }


    private fun deteleItem(item: LCDInfoItem) {
        // The keyboard is hidden before the confirmation dialog. item.id!! is evaluated only when
        // the user confirms.
        InputMethodUtil.hiddenSoftInput(requireActivity());
        showCustomDialog(getString(R.string.tag_delete_msg)) { delete(item.id!!) }
    }


    /**
     * 生成wifi配网链接
     */
    private fun generateUrl() {
        // Stores the server URL for the batch dialog, then continues straight to
        // startBrushWithDiaglog.
        URL = JsonRequestBodies.getServerUrl()
        eLog(this, "URL=$URL")
        startBrushWithDiaglog()
    }

    /**
     * 获取生成配网链接所需的用户id和商户号
     */
    private fun getAppIDAndSecret() {

        //获取用户ID及商户号
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val response = userViewModel.queryOperator()
            dismissLoadingDialog()
            // The chain continues only on code 200 with a non-empty userId and merchantCode.
            // Example: userId is null, so userid becomes "", a retry toast is shown, and no URL or
            // batch dialog follows.
            if (response.code == 200) {
                val merchantmsg = response.data
                userid =
                    if (merchantmsg?.merchantInfo?.userId == null) "" else merchantmsg?.merchantInfo?.userId!!
                merchantCode =
                    if (merchantmsg?.merchantInfo?.merchantCode == null) "" else merchantmsg?.merchantInfo?.merchantCode!!
                if (TextUtils.isEmpty(merchantCode) || TextUtils.isEmpty(userid)) {
                    ToastUtil.showToast(R.string.retry_get_data_please)
                    return@launch
                }
                eLog(this@LCDListFragmentMy, "userid=$userid")
                eLog(this@LCDListFragmentMy, "merchantCode=$merchantCode")
                generateUrl()
            } else {
                ToastUtil.showToast(R.string.retry_get_data_please)
                return@launch
            }
        }
    }


    private fun getWifiPermission() {
        // Both coarse and fine location are requested. initWifiList runs only if every one is
        // granted; a partial grant ends the chain silently.
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionX.init(this).permissions(permissions).onExplainRequestReason { scope, deniedList, beforeRequest ->
            scope.showRequestReasonDialog(
                deniedList,
                getString(R.string.applied_permission),
                getString(R.string.open_p),
                getString(R.string.cancel)
            )
        }.onForwardToSettings { scope, deniedList ->
            scope.showForwardToSettingsDialog(
                deniedList,
                getString(R.string.application_settings),
                getString(R.string.system_settings),
                getString(R.string.cancel)
            )
        }.request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                initWifiList()
            }
        }
    }

    private fun goScan() {
        // Request code 8000 is the one onActivityResult checks for.
        startActivityForResult(
            Intent(requireActivity(), BarcodeScanningActivity::class.java),
            8000)
    }


    /**
     * 跳转到企业wifi配置
     */
    private fun gotoEnterPrise() {
        // The "Fragment1" tag is what onWifiEnterpriseEvent checks before resuming the batch
        // chain.
        RouterHelper.navigation(
            "/CloudTag_lcd/EnterpriseWifi",
            bundleOf(
                "fromPage" to "Fragment1"
            ),
            activity
        )
    }

    private lateinit var searchInputCleanBtn: ImageView

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // The clear button is shown only while the box holds text.
        override fun afterTextChanged(s: Editable?) {
            val content = s?.toString()
            if (content.isNullOrEmpty()) {
                searchInputCleanBtn.visibility = View.GONE
            } else {
                searchInputCleanBtn.visibility = View.VISIBLE
            }
            // Debounce: each edit removes the pending delayRun and posts it again after
            // Constant.SEARCH_WAIT_TIME. Typing "A" then "B" quickly schedules twice but refreshes
            // once, with "AB".
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun)
            }

            //延迟1000ms，如果不再输入字符，则执行该线程的run方法
            handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)
        }
    }
    private val delayRun: Runnable = Runnable { onRefresh() }


    private fun handlerData(response: BaseListResponse<LCDInfoItem>) {
        // The first page replaces the adapter contents and drives the empty view, with null items
        // counting as 0.
        if (pageInfo.isFirstPage()) {
            val list = response.items
            listAdapter?.submitList(list)
            if (list != null) {
                showEmptyList(list.size)
            } else {
                showEmptyList(0)
            }
        } else {
            // A later page is built by inserting the adapter's current items at the front of
            // response.items, which must therefore be mutable. Example: 20 shown plus 20 new gives
            // 40, in order. A null page leaves the list unchanged.
            val list = response.items
            if (list != null) {
                list.addAll(0, listAdapter?.items!!.toList())
                listAdapter?.submitList(list)
            }
        }
    }

    /**
     * 获取当前wifi列表
     */
    private fun initWifiList() {
        // The continuous scan is started with an empty callback, then the dialog opens. Each
        // dialog outcome stops the scan.
        wifiHelper!!.startContinuousScan(object : WifiHelper.WifiScanCallback {

            override fun onWifiScanUpdate() {

            }
        })
        showWifiDialog()
    }

    /**
     * 读取用户填入的wifi缓存信息
     */
    private fun readCache() {

        // All six values are read with fixed DataStoreUtil keys and copied into wifiConfig. The
        // same keys are read on every call.
        val ssid = DataStoreUtil.getStringData("wifi_name")
        val pwd = DataStoreUtil.getStringData("wifi_pwd")
        val identity = DataStoreUtil.getStringData("wifi_identity")
        val anon_identity = DataStoreUtil.getStringData("wifi_anon_identity")
        val eap = DataStoreUtil.getStringData("wifi_eap")
        val phase2 = DataStoreUtil.getStringData("wifi_phase2")
        wifiConfig.ssid = ssid
        wifiConfig.password = pwd

        wifiConfig.identity = identity
        wifiConfig.anon_identity = anon_identity
        wifiConfig.eap = eap
        wifiConfig.phase2 = phase2

    }

    /**
     * 批量选择
     * @param selectData 标签
     */
    private fun select(selectData: LCDInfoItem) {

        // Toggles a row by mac.
        val selectedItem: LCDInfoItem? =
            selectorIDs.firstOrNull { l -> l.mac.equals(selectData.mac) }

        if (selectedItem != null) {
            // Removing any row turns select-all off, even if the list was fully selected.
            selectorIDs.remove(selectedItem)
            selectAll = false
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_n)
        } else {
            selectorIDs.add(selectData)
            // Select-all turns on when every item in the adapter is selected.
            if (listAdapter?.items?.all { i -> selectorIDs.any { it.mac == i.mac } } == true) {
                selectAll = true
                imgSelectAll.background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_s)
            }
        }

        // The batch button is visible exactly while at least one row is selected.
        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }

        eLog(this,selectorIDs.toString())
        listAdapter!!.resetListSlector(selectorIDs)
    }

    /**
     * 全选
     */
    private fun selectAllItems() {
        // Turning select-all on adds every adapter row not already present by mac, so earlier
        // picks are kept without duplicates. Turning it off clears the whole selection, including
        // rows no longer in the adapter.
        if (!selectAll) {
            selectAll = true
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_s)
            if (listAdapter?.items != null) {
                for (l in listAdapter?.items!!) {
                    if (selectorIDs.none { it.mac.equals(l.mac) }) {
                        selectorIDs.add(l)
                    }
                }
            }
        } else {
            selectAll = false
            imgSelectAll.background =
                ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_n)
            selectorIDs.clear()
        }

        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }

        listAdapter?.resetListSlector(selectorIDs)
    }

    /**
     * 绘制Wifi弹窗
     */
    private fun showWifiDialog() {
        WifiDialogHelper2.showWifiDialog(
            requireActivity(),
            wifiConfig,
            object : WifiDialogHelper2.WifiConfigCallback {
                // Confirm stops the scan, re-reads the cache the dialog may have changed, and
                // continues to the operator lookup.
                override fun onWifiConfigUpdated() {
                    wifiHelper!!.stopContinuousScan()
                    readCache()
                    getAppIDAndSecret()
                }

                // The enterprise path leaves this dialog. The chain resumes in
                // onWifiEnterpriseEvent.
                override fun goToEnterPrise() {
                    wifiHelper!!.stopContinuousScan()
                    gotoEnterPrise()
                }

                override fun onCancelled() {
                    wifiHelper!!.stopContinuousScan()
                }
            })
    }

    /**
     * 绘制配置弹窗
     */
    private fun startBrushWithDiaglog() {

        eLog(this, "newList.size=${selectData.size}")

        // An empty selection stops the chain with a toast, before any dialog is built.
        if (selectData.size == 0) {
            ToastUtil.showToast(getString(R.string.empty_data))
            return
        }
        val diaglog = DiaglogBatchTaskFragment(selectData, URL, userid, merchantCode)
        diaglog.setListener(object : DiaglogBatchTaskFragment.onClickListener {
            // When the batch dialog reports a result, the list reloads; the selection itself is
            // not cleared here.
            override fun onResult() {
                onRefresh()
            }

        })

        diaglog.show(childFragmentManager, "")
    }

    /**
     * Undoes initView: restarts the global scan, unregisters from EventBus, drops any pending
     * delayRun and other handler messages, and cancels an in-flight search.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().post(StartGlobalScanEvent())
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        searchJob?.cancel()
    }

    override fun request() {
        // The previous search is cancelled so a slower, older response cannot overwrite a newer
        // one. The search text is read when the coroutine runs, trimmed.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            val searchResult = binding.includeSearchScan.etSearchInput.text.toString().trim()
            val response = viewModel.lcdPage(pageInfo.page, searchResult)
            setRefreshing(false)
            // Code 200 fills the list and sets load-more from totalPage. Code 5000 still shows the
            // data but disables load-more and warns about the platform version. Any other code
            // goes to requestError.
            if (response.code == 200) {
                handlerData(response)
                enableLoadMore(response.totalPage)
            } else if (response.code == 5000) {
                handlerData(response)
                enableLoadMore(0)
                ToastUtil.showToast(getString(R.string.platform_version_too_low))
            } else {
                requestError(response.msg)
            }
        }
    }

    /**
     * Paging is reset before request, because request reads pageInfo.page and handlerData checks
     * isFirstPage.
     */
    override fun onRefresh() {
        pageInfo.reset()
        resetLoadMore()
        request()
    }

    /**
     * eventbus回调
     * 通知刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lightCloseEvent(event: RefreshLCDListEvent) {
        // Any RefreshLCDListEvent reloads the list, as long as the view is registered.
        onRefresh()
    }


    /**
     * 从企业wifi配置返回的处理逻辑
     * wifi账号密码刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiEnterpriseEvent(event: WifiEnterpriseEvent) {
        // Events from other pages are ignored. The success flag is only logged; the cache is
        // re-read and the chain continues either way.
        if (event.fromPage == "Fragment1") { //if it's from LCDListFragmentMy, say fragment
            eLog(this,"Fragment1 收到结果: " + event.success)
            readCache()
            getAppIDAndSecret()
        }
    }


    /**
     * 接收扫码返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A missing extra yields an empty string before formatting. The formatted value becomes
        // the search text, and the list reloads at once.
        if (requestCode == 8000 && (resultCode == Activity.RESULT_OK || data != null)) {
            var resultValue = ""
            data?.let {
                resultValue = it.getStringExtra("KEY_SCAN_RESULT_VALUE").orEmpty()
            }
            resultValue = ScanFormatUtils.format(resultValue)
            binding.includeSearchScan.etSearchInput.setText(resultValue)
            onRefresh()
        }
    }

}
