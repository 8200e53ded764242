/*
 * Shows a paged, searchable list of LCD devices in one of three modes, chosen by the
 * "type_operation" argument: 0 manages the list, 1 opens a bind screen for online devices, and 2
 * checks bind info before opening an unbind screen. Search text, typed or scanned, is debounced
 * through refreshRunnable and read by onLoadMore, which pages through TagViewModel. Batch binding
 * is a chain of callbacks: location tip, permissions, saved Wi-Fi credentials, Wi-Fi scan, Wi-Fi
 * dialog, merchant lookup, URL building, then the batch task dialog. Each step leaves its result
 * in fields such as pendingAction, wifiName, wifiPwd, appId and the URL strings for the next step.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagListragment
import com.melrelix.esl.clientv3.databinding.FragmentLcdListBinding
import com.melrelix.esl.clientv3.entity.RefreshLCDListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.LCDListAdapter
import com.melrelix.esl.clientv3.util.DialogHelper
import com.melrelix.esl.clientv3.util.PreferenceHelper
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.MerchantMsg
import config.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ClickListenerWrapper
import listener.ItemActionListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionHelper
import tools.ActivityHelper
import tools.BarcodeUtil
import tools.LogUtil
import tools.PermissionManager
import tools.ToastUtil

/**
 * 门架列表Fragment
 * 0.列表管理---->LCDSettingFragment
 * 1.list---->LCDBindNewFragment
 * 2.list---->LCDUnbindFragment
 */
class LCDListFragment: BaseTagListragment<LCDListAdapter>(R.layout.fragment_lcd_list) {

    /**
     * These three ids tell the base list class which views in fragment_lcd_list serve as the list,
     * the pull-to-refresh container and the empty placeholder.
     */
    override fun getRecyclerViewId(): Int {
        return R.id.rv_list
    }

    override fun getSwipeRefreshViewId(): Int {
        return R.id.refresh_layout
    }

    override fun getPlaceholderViewId(): Int {
        return R.id.fl_empty
    }

    override fun createAdapter(): LCDListAdapter {
        return LCDListAdapter()
    }

    private val binding by FragmentBindingDelegate(FragmentLcdListBinding::class.java)

    /**
     * MACs toggled through the adapter's select click, in the order they were picked.
     * getSelectedItems resolves them against the loaded items, so a MAC whose row is no longer
     * loaded is dropped from the batch.
     */
    private val selectedMacs = ArrayList<String>()
    private val wifiNames = ArrayList<String>()//搜到的wifi

    private lateinit var viewModel: TagViewModel

    /**
     * Read once in initView from the arguments. It drives the title, the add button, the adapter
     * type and the branch taken in clickItem.
     */
    private var mType = 0 //0列表管理,1绑定设备 2解绑设备

    /**
     * Set by onAddClick (0) or onBindClick (1) before the shared location-tip and permission path.
     * It is read only after all permissions are granted, to pick the destination.
     */
    private var pendingAction = 0
    /**
     * Filled from preferences only when both the stored name and the stored password are
     * non-empty. The Wi-Fi dialog then overwrites both, and they are saved again only when a batch
     * actually starts.
     */
    private var wifiName = ""
    private var wifiPwd = ""
    /**
     * Built by fetchAppIdAndSecret and handed unchanged to the batch task dialog.
     */
    private var appId = ""
    private var appSecret = ""
    /**
     * Set by configureUrls right before bindSelectedDevices reads them, so they are empty until a
     * merchant lookup has succeeded.
     */
    private var mqttRegisterURL = ""
    private var easyLabelURL = ""
    private var reportInfoURL = ""

    override fun initView(view: View) {
        super.initView(view)
        EventBus.getDefault().register(this)
        // requireArguments throws when no bundle was passed. A bundle without the key yields 0,
        // which is list-management mode.
        mType = requireArguments().getInt("type_operation")
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        //标题右边的按钮
        val ivRight = view.findViewById<ImageView>(R.id.iv_title_right)
        // Only mode 0 gets the add button in the title bar. Modes 1 and 2 differ only in their
        // title here.
        if(mType == 0){
            ivRight.visibility = View.VISIBLE
            ivRight.background = resources.getDrawable(R.drawable.add2)
            ivRight.setOnClickListener(ClickListenerWrapper { v ->
                onAddClick(v)
            })
            tvTitle.text = getString(R.string.lcd_list)
        }else {
            ivRight.visibility = View.GONE
            if(mType == 1){
                tvTitle.text = getString(R.string.lcd_device_bind)
            }else if(mType == 2){
                tvTitle.text = getString(R.string.lcd_device_unbind)
            }
        }

        //配置divider
        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(this.resources.getDrawable(R.drawable.divider_item_decoration))
        getRecyclerView()?.addItemDecoration(itemDecoration)

        setSwipeEnabled()
        binding.includeSearchScan.searchScanBtn.setOnClickListener(ClickListenerWrapper { v ->
            onScanClick(v)
        })
        // This lateinit field must be assigned before the text watcher can fire, because
        // afterTextChanged touches it. The watcher is attached further down, after this line.
        searchInputCleanBtn = binding.includeSearchScan.searchInputCleanBtn
        searchInputCleanBtn.setOnClickListener(ClickListenerWrapper { v ->
            onClearInputClick(v)
        })

        //adapter
        val adapter = getAdapter()
        adapter?.setType(mType)
        adapter?.setOnItemClick(object : ItemActionListener<LCDInfoItem> {
            override fun onAction(view: View, position: Int, data: LCDInfoItem) {
                clickItem(data)
            }
        })

        adapter?.setOnDeleteClick(object : ItemActionListener<LCDInfoItem> {
            override fun onAction(view: View, position: Int, data: LCDInfoItem) {
                confirmDelete(data)
            }
        })
        adapter?.setOnSelectClick(object : ItemActionListener<LCDInfoItem> {
            override fun onAction(view: View, position: Int, data: LCDInfoItem) {
                toggleSelection(data.mac ?: "")
            }
        })

        // viewModel must exist before the first load. That load is posted one second later, so it
        // is already set.
        viewModel = obtainViewModel(TagViewModel::class.java)
        binding.includeSearchScan.searchInputEt.setHint(getString(R.string.scan_input_mac))
        binding.includeSearchScan.searchInputEt.addTextChangedListener(searchTextWatcher)

        // permissionManager is lateinit and is used by onRequestPermissionsResult, so it must be
        // created here before any camera permission request.
        initPermissionManager()

        // The first load goes through the same refreshRunnable as the search watcher. A keystroke
        // within that first second therefore replaces it instead of adding a second load.
        lifecycleScope.launch(Dispatchers.Main) {
            handler().postDelayed(refreshRunnable, 1000)
        }
        binding.btnBatchBind.setOnClickListener { v ->
            onBindClick(v)
        }

    }

    /**
     * Resets paging to the first page and reloads, so applyListResponse replaces the list rather
     * than appending to it.
     */
    override fun onRefresh() {
        obtainPageCounter().reset()
        resetPaging()
        onLoadMore()
    }

    override fun onLoadMore() {
        // Cancels any load still running, so a slow response for older search text cannot
        // overwrite a newer result.
        getLoadJob()?.cancel()

        val job = lifecycleScope.launch(Dispatchers.Main) {
            // The search text is read at load time, so later pages use whatever the field holds
            // when they are requested.
            val mac = binding.includeSearchScan.searchInputEt.getText().toString().trim()
            val response = viewModel.getLCDList(obtainPageCounter().getPage(), mac)
            setRefreshing(false)

            // Code 200 applies the items and the server's page count. Code 5000 still shows the
            // returned items, but passes 0 pages to stop paging and shows a version toast. Any
            // other code shows the error message and leaves the list as it was.
            if (response.code == 200) {
                applyListResponse(response)
                updateLoadMoreState(response.totalPage)
            } else if(response.code == 5000){
                applyListResponse(response)
                updateLoadMoreState(0)
                val string = getString(R.string.platform_version_too_low)
                ToastUtil.show(string)
            }else{
                showLoadError(response.msg)
            }
        }

        setLoadJob(job)
    }

    private fun applyListResponse(response: BaseListResponse<LCDInfoItem>) {
        val newList = response.items
        // On the first page the list is replaced, and the item count drives the placeholder,
        // counting as 0 when items is null.
        if (obtainPageCounter().isFirstPage()) {
            getAdapter()?.submitList(newList)
            toggleContentVisibility(newList?.size ?: 0)
        } else {
            // On later pages the result of the adapter's p() is inserted at index 0 of the new
            // page before submitting. For example, 20 items from p() plus a page of 20 submits 40,
            // with p()'s items first. A null page changes nothing.
            if (newList != null) {
                newList.addAll(0, getAdapter()?.p()!!.toList())
                getAdapter()?.submitList(newList)
            }
        }
    }

    //清空搜索文字
    private lateinit var searchInputCleanBtn: ImageView

    private val searchTextWatcher: SearchTextWatcher = SearchTextWatcher()

    private lateinit var permissionManager: PermissionManager

    /**
     * A separate main-thread handler used only for the two-second scan wait. It is cleared in
     * onDestroyView alongside the base handler.
     */
    private val handler2 = Handler((Looper.getMainLooper()))

    /**
     * Any RefreshLCDListEvent posted while this view exists reloads from the first page on the
     * main thread. Registration happens in initView and is undone in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lightCloseEvent(event: RefreshLCDListEvent) {
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8000 is the request code passed by openBarcodeScanner. A result is used when it is
        // RESULT_OK or when any data came back, and a missing extra becomes an empty string.
        if (requestCode == 8000 && (resultCode == Activity.RESULT_OK || data != null)) {
            val value = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
            val resultValue: String = BarcodeUtil.parse(value)
            // The parsed code becomes the search text, and the list is reloaded from page 1 at
            // once.
            binding.includeSearchScan.searchInputEt.setText(resultValue)
            onRefresh()
        }

    }

    /**
     * Debounces search input by rescheduling the shared refreshRunnable on every change.
     */
    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(special: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // The clear button is shown only while the field holds at least one character.
            searchInputCleanBtn.setVisibility(if (editable == null || editable.length == 0) View.GONE else View.VISIBLE)
            // Removing the pending runnable before posting it again means only the last edit
            // counts. For example, typing four characters 200 ms apart triggers one refresh, one
            // second after the fourth.
            refreshRunnable?.let { handler().removeCallbacks(it) }
            handler().postDelayed(refreshRunnable, 1000)
        }
    }

    private fun openBarcodeScanner() {
        val intent = Intent(requireActivity(), BarcodeScanningActivity::class.java)
        startActivityForResult(intent, 8000)
    }

    /**
     * Every branch passes the same bundle keys: "mac", "bluetoothName", and "screenId" filled from
     * inch.
     */
    private fun clickItem(item: LCDInfoItem) {
        when (mType) {
            0 -> { // 列表清单-点击后走LCDSettingFragment流程
                val bundle = bundleOf(
                    Pair("mac", item.mac),
                    Pair("bluetoothName", item.bluetoothName),
                    Pair("screenId", item.inch)
                )
                navigateTo(R.id.action_LCDListFragment_to_LCDSettingFragment, bundle)
            }
            1 -> { //列表页，点击条目之后  和LCDBindNewFragment之间交互
                // Only an isOnline value of exactly "1" blocks navigation with a toast. An empty,
                // null or any other value lets the bind screen open.
                if (!android.text.TextUtils.isEmpty(item.isOnline) && item.isOnline.equals("1")) { // 0在线,1离线
                    val string: String = getString(R.string.device_offline_binding_error)
                    ToastUtil.show(string)
                } else {
                    val bundle = bundleOf(
                        Pair("mac", item.mac),
                        Pair("bluetoothName", item.bluetoothName),
                        Pair("screenId", item.inch)
                    )
                    this@LCDListFragment.navigateTo(
                        R.id.action_LCDListFragment_to_LCDBindNewFragment,
                        bundle
                    )
                }
            }
            2 -> { //解绑-点击LCDListFragment条目，走LCDUnbindFragment
                // item.mac!! throws when the row has no MAC. The callback navigates only when both
                // lcdTags and strEnum are non-null, and otherwise shows "no data". Collecting the
                // returned value also dismisses the loading dialog on each emission.
                lifecycleScope.launch(Dispatchers.Main) {
                    showLoading()
                    viewModel.getLCDBindInfo(
                        item.mac!!) { lcdTags, strEnum ->
                        dismissLoadingDialog()
                        if (lcdTags != null && strEnum != null) {
                            val bundle = bundleOf(
                                Pair("mac", item.mac),
                                Pair("bluetoothName", item.bluetoothName),
                                Pair("screenId", item.inch)
                            )
                            this@LCDListFragment.navigateTo(
                                R.id.action_LCDListFragment_to_LCDUnbindFragment,
                                bundle
                            )
                        } else {
                            ToastUtil.showRes(R.string.find_no_data)
                        }
                    }.collect {
                        dismissLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * The add path and the batch-bind path share the location tip and permission request.
     * pendingAction tells requestScanPermissions which way to continue.
     */
    private fun onAddClick(view: View) {
        pendingAction = 0
        showLocationPermissionDialog()
    }

    /**
     * Scanning goes through the camera tip dialog, then a camera permission request with code 112,
     * before openBarcodeScanner runs.
     */
    private fun onScanClick(view: View) {
        showDialogCallbacks()
    }

    private fun onClearInputClick(view: View) {
        binding.includeSearchScan.searchInputEt.setText("")
    }

    private fun onBindClick(view: View) {
        pendingAction = 1
        showLocationPermissionDialog()
    }

    private fun requestScanPermissions() {
        val requiredPermissions = ArrayList<String>()
        // From Android 12 (API 31), Bluetooth scan and connect are runtime permissions, so they
        // are requested on top of coarse and fine location. Older versions request location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        PermissionHelper.init(this)
            .permissions(requiredPermissions)
            .k { scope, deniedList, _ ->
                scope.a(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel)
                )
            }
            .l { scope, deniedList ->
                scope.a(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .n { allGranted, _, _ ->
                if (allGranted) {
                    // pendingAction 0 opens the add-device screen. Value 1 continues the batch
                    // bind by restoring Wi-Fi credentials, which then requests Wi-Fi permissions
                    // and starts a scan. Nothing happens unless allGranted is true.
                    if (pendingAction == 0) {
                        navigateTo(R.id.action_LCDListFragment_to_addDeviceFragment)
                    } else if (pendingAction == 1) {
                        //获取wifi联网能力权限
                        restoreWifiCredentials()
                    }
                }
            }
    }

    /**
     * Builds the Wi-Fi dialog. It prefills the stored name and password only when both are
     * non-empty. The Wi-Fi row opens a menu of scanned names, and the eye icon toggles password
     * visibility. The tv_set2 button stores the entries and starts the merchant lookup.
     */
    private fun showWifiConfigDialog() {
        CustomDialog.q1(object : OnBindView<CustomDialog?>(R.layout.layout_config_view) {
            override fun i(customDialog: CustomDialog?, bindView: View?) {
                val viewLine = customDialog!!.a1()!!.findViewById<View>(R.id.view_line_config)
                val tvWifi: LinearLayout? = customDialog.a1()!!.findViewById(R.id.ll_wifi)
                val edInputWifi = customDialog.a1()!!.findViewById<EditText>(R.id.et_ipnut_pwd)
                val flagShow: ImageView? = customDialog.a1()!!.findViewById(R.id.iv_password_show)
                val ivType = customDialog.a1()!!.findViewById<ImageView>(R.id.iv_type_wifi)
                val tvName = customDialog.a1()!!.findViewById<TextView>(R.id.tv_wifi_name)

                if (!TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPwd)) {
                    tvName.text = wifiName
                    edInputWifi.setText(wifiPwd)
                }

                tvWifi?.setOnClickListener {
                    showConfigPopMenu(viewLine!!, ivType!!, tvName!!)
                }

                // Holds the visibility state across clicks. It starts false, meaning the password
                // is hidden.
                val flag = booleanArrayOf(false)
                flagShow?.setOnClickListener { // 切换是否明文显示
                    // flag[0] xor true is simply the negation of flag[0], so this branch runs when
                    // the password is currently hidden.
                    if (flag[0] xor true) { //如果选中，显示密码
                        flag[0] = true
                        edInputWifi.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                        flagShow.background = resources.getDrawable(R.drawable.eye_open)
                    } else { //否则隐藏密码
                        flag[0] = false
                        edInputWifi.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        flagShow.background = resources.getDrawable(R.drawable.eye_close)
                    }
                    // Moves the cursor back to the end of the text after the input type is
                    // swapped.
                    edInputWifi.setSelection(edInputWifi.getText().length) // 设置光标位置
                }

                val set: TextView? =
                    customDialog.a1()?.findViewById(R.id.tv_set)
                val set2: TextView? =
                    customDialog.a1()?.findViewById(R.id.tv_set2)
                set!!.setOnClickListener { v ->
                    customDialog.Z0()
                }
                set2!!.setOnClickListener { v ->
                    wifiPwd = edInputWifi.text.toString()
                    wifiName = tvName.text.toString()
                    // The password and name are captured before the lookup runs. configureUrls and
                    // bindSelectedDevices later save these values.
                    fetchAppIdAndSecret()
                    customDialog.Z0()
                }
            }
        })
            .m1(false)
            .o1(resources.getColor(R.color.black30))
    }

    /**
     * Shows the scanned SSIDs taken as a snapshot array. A pick writes array[index] into the name
     * label. The two lifecycle overrides swap the arrow image between img_down and img_up.
     */
    private fun showConfigPopMenu(v: View, flagShow: ImageView, textView: TextView) {
        val array = wifiNames.toTypedArray()
        PopMenu.S1(v, array)
            .O1(object : DialogLifecycleCallback<PopMenu>() {
                override fun a(dialog: PopMenu?) {
                    super.a(dialog)
                    flagShow.setBackgroundResource(R.mipmap.img_down)
                }

                override fun b(dialog: PopMenu?) {
                    super.b(dialog)
                    flagShow.setBackgroundResource(R.mipmap.img_up)
                }
            })
            .P1(800)
            .N1(Gravity.BOTTOM)
            .Q1 { dialog: PopMenu?, text: CharSequence?, index: Int ->
                textView.text = array[index]
                false
            }
    }

    /**
     * Shows the location tip through DialogHelper. Only its continue action reaches
     * requestScanPermissions, so declining ends both the add path and the bind path.
     */
    private fun showLocationPermissionDialog() {
        DialogHelper.showLocationPermissionTip(this.requireContext(), object : DialogHelper.DialogCallback {
            override fun showMessage(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                onOkCallback: OnDialogButtonClickListener<MessageDialog>?
            ) {
                showMessageDialog(
                    title,
                    content,
                    okText,
                    cancelText,
                    onOkCallback
                )
            }

            override fun resolveString(id: Int): String {
                return this@LCDListFragment.getString(id)
            }

            override fun onContinue() {
                requestScanPermissions()
            }
        })
    }

    /**
     * Scan results keyed by SSID plus a space plus frequency. It is cleared at the start of each
     * startWifiScan and filled both by the direct read and by WifiScanReceiver.
     */
    private val scanResults: HashMap<String, ScanResult> = hashMapOf()

    /**
     * Copies the map's values into a list. HashMap iteration order is unspecified, so the SSID
     * menu does not follow scan order.
     */
    private fun collectScanResults(): List<ScanResult> {
        LogUtil.e(this@LCDListFragment, "最终合并size=${scanResults.size}")
        val filterResults = mutableListOf<ScanResult>()
        scanResults.forEach { (k, v) ->
            LogUtil.e(this@LCDListFragment, "过滤成功留下的wifi=${v.SSID},frequency=${v.frequency}")
            filterResults.add(v)
        }
        return filterResults
    }

    /**
     * Each call registers a new WifiScanReceiver, which unregisters itself after its first
     * broadcast. It also reads the already cached scan results, so names can appear even if no
     * broadcast arrives within the two-second wait.
     */
    private fun startWifiScan() {
        scanResults.clear()
        val wifiManager: WifiManager =
            requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Receiver handling the scan results
        val wifiScanReceiver = WifiScanReceiver(wifiManager, this)

        // Register the broadcast receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        requireContext().registerReceiver(wifiScanReceiver, intentFilter)

        // Start WiFi scan
        wifiManager.startScan()

        // Without fine location the direct read is skipped, and only a broadcast arriving within
        // the wait can fill scanResults.
        if (ContextCompat.checkSelfPermission(this.requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return
        }
        val scanResults = wifiManager.scanResults
        LogUtil.e(this@LCDListFragment, "Wifi扫描完成1:" + scanResults.size)
        if (scanResults.size > 0) {
            cacheScanResultsFrom(scanResults)
        } else {
            Log.e("wifi", "没有搜索到wifi")
        }
    }

    /**
     * 缓存SSID不为空的扫描结果，同名同频的只保留第一个
     */
    internal fun cacheScanResultsFrom(list: List<ScanResult>) {
        // For example, "Shop" at 2437 and "Shop" at 5180 become two keys, while a second "Shop" at
        // 2437 is ignored. The menu can therefore list the same SSID twice.
        for (i in 0 until list.size) {
            val scanResult = list[i]
            LogUtil.e(this@LCDListFragment, "搜索的wifi-ssid=${scanResult.SSID},frequency=${scanResult.frequency}")
            if (scanResult.SSID.isNotEmpty()) {
                val key = scanResult.SSID + " " + scanResult.frequency
                if (!scanResults.containsKey(key)) {
                    scanResults[key] = scanResult
                }
            }
        }
    }

    /**
     * Builds the credentials from merchant info: merchantCode "M01" and userId "u7" give appId
     * "M01-u7" and appSecret "u7". A non-200 code or an empty code or userId shows a retry toast
     * and ends the chain before any URL is built.
     */
    private fun fetchAppIdAndSecret() {
        showLoading()
        lifecycleScope.launch(Dispatchers.Main){
            val ret = viewModel.getMerchantInfo()

            // The loading dialog is closed before the result is inspected, so it closes on success
            // and on failure alike.
            dismissLoadingDialog()
            if (ret.code == 200) {
                val userId: String = (ret.data as MerchantMsg?)?.merchantInfo?.userId ?: ""
                val merchantCode: String =
                    (ret.data as MerchantMsg?)?.merchantInfo?.merchantCode ?: ""
                if (!TextUtils.isEmpty(merchantCode) && !TextUtils.isEmpty(userId)) {
                    appId = merchantCode + "-" + userId
                    appSecret = userId
                    LogUtil.e(this@LCDListFragment, "appID=$appId")
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                        ToastUtil.showRes(R.string.retry_get_data_please)
                    } else {
                        //需要重新拼接api地址：
                        configureUrls()
                    }
                } else {
                    ToastUtil.showRes(R.string.retry_get_data_please)
                }
            } else {
                ToastUtil.showRes(R.string.retry_get_data_please)
            }
        }
    }

    //wifi存储的key
    private val WIFINAMEKEY = "wifi_name"
    private val WIFIPWDKEY = "wifi_pwd"

    /**
     * When the host is empty or an IP address, the three endpoints use plain HTTP on a fixed port.
     * Otherwise they use HTTPS on the host's default port. The same path suffixes are used either
     * way, and the chain then continues to bindSelectedDevices.
     */
    private fun configureUrls() {
        val ip = ServerConfig.getHost()
        if (TextUtils.isEmpty(ip) || ServerConfig.isIpAddress(ip)) {
            mqttRegisterURL = "http://$ip:5083/apis/esl/lcd/openapi/mqttRegister"
            easyLabelURL = "http://$ip:5083/apis/esl/lcd/openapi/easyLabel"
            reportInfoURL = "http://$ip:5083/apis/esl/lcd/openapi/reportInfo"
        } else {
            mqttRegisterURL = "https://${ip}/apis/esl/lcd/openapi/mqttRegister"
            easyLabelURL = "https://${ip}/apis/esl/lcd/openapi/easyLabel"
            reportInfoURL = "https://${ip}/apis/esl/lcd/openapi/reportInfo"
        }

        LogUtil.e(this@LCDListFragment, "mqttRegisterURL=$mqttRegisterURL")
        LogUtil.e(this@LCDListFragment, "easyLabelURL=$easyLabelURL")
        LogUtil.e(this@LCDListFragment, "reportInfoURL=$reportInfoURL")

        bindSelectedDevices()
    }

    /**
     * Kept as one instance so removeCallbacks in the search watcher can cancel the exact runnable
     * that was posted earlier.
     */
    private val refreshRunnable: Runnable = Runnable {
        onRefresh()
    }

    /**
     * Runs when the two-second wait ends. It appends every cached SSID to wifiNames, which
     * startScanRound emptied, and then opens the Wi-Fi dialog.
     */
    private fun onScanFinished() {
        dismissLoadingDialog()
        val merged = collectScanResults()
        LogUtil.e(this@LCDListFragment, "最终过滤剩余size=${merged.size}")
        for (i in 0..merged.size - 1) {
            wifiNames.add(merged[i].SSID)
        }

        showWifiConfigDialog()
    }

    /**
     * Each round clears the names and the cached results, shows loading, starts a scan, and after
     * a fixed two seconds builds the menu. Results arriving later still land in scanResults but
     * not in this dialog.
     */
    private fun startScanRound() {
        // 清空wifi名称列表
        wifiNames.clear();
        showLoading()
        //启动wifi扫描
        startWifiScan()

        handler2.postDelayed({
            onScanFinished()
        }, 2000) // Wait for 2 seconds before displaying scan results

    }

    /**
     * Called only once a non-empty selection is about to be bound, so cancelled or failed attempts
     * keep the previous values.
     */
    private fun saveWifiCredentials(name: String, password: String) {
        PreferenceHelper.putString(WIFINAMEKEY, name)
        PreferenceHelper.putString(WIFIPWDKEY, password)
    }

    /**
     * Restores the saved pair only if both parts are present, and always continues to the Wi-Fi
     * permission request.
     */
    private fun restoreWifiCredentials() {
        val name: String = PreferenceHelper.getString(WIFINAMEKEY)
        val pwd: String = PreferenceHelper.getString(WIFIPWDKEY)
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            wifiName = name
            wifiPwd = pwd
        }
        requestWifiPermissions()
    }

    /**
     * 配置绑定的mac
     */
    private fun bindSelectedDevices() {
        // An empty selection shows a toast and stops before credentials are saved. Otherwise the
        // batch dialog receives the items, credentials and URLs, and the list reloads when that
        // dialog is dismissed. The selection itself is kept.
        val newList = getSelectedItems()
        LogUtil.e(this@LCDListFragment, "newList.size=${newList.size}")
        LogUtil.e(this@LCDListFragment, "wifiName=$wifiName")
        if (newList.size == 0) {
            val string = getString(R.string.empty_data)
            ToastUtil.show(string)
            return
        }

        saveWifiCredentials(wifiName, wifiPwd)

        val loading = DiaglogBatchTaskFragment(newList, appId, appSecret, mqttRegisterURL, easyLabelURL, reportInfoURL)
        loading.setOnDismissListener(object:DiaglogBatchTaskFragment.OnDismissListener{
            override fun onDismiss() {
                onRefresh()
            }
        })
        loading.show(childFragmentManager, "")
    }

    /**
     * Asks only for coarse and fine location. Approval starts a scan round, and denial ends the
     * batch-bind chain silently.
     */
    private fun requestWifiPermissions() {
        val requiredPermissions = ArrayList<String>()
        requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionHelper.init(this)
            .permissions(requiredPermissions)
            .k { scope, deniedList, _ ->
                scope.a(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel)
                )
            }
            .l { scope, deniedList ->
                scope.a(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .n { allGranted, _, _ ->
                if (allGranted) {
                    startScanRound()
                }
            }
    }

    /**
     * Clearing both handlers stops a pending debounced refresh and a scan timer that would
     * otherwise open a dialog after the view is gone. The running list load is cancelled as well.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        handler().removeCallbacksAndMessages(null)
        handler2.removeCallbacksAndMessages(null)
        getLoadJob()?.cancel()
    }

    /**
     * Output follows the order of selectedMacs, with each MAC matched against every loaded item.
     * If selectedMacs is ["B","A"], B's item comes first, and two loaded rows with the same MAC
     * would both be included.
     */
    private fun getSelectedItems(): ArrayList<LCDInfoItem> {
        val totalList: MutableList<LCDInfoItem> = getAdapter()!!.p()
        val newList: ArrayList<LCDInfoItem> = ArrayList<LCDInfoItem>()
        for (item in selectedMacs) {
            for (weighStandItem in totalList) {
                if (!TextUtils.isEmpty(weighStandItem.mac)) {
                    if (weighStandItem.mac.equals(item)) {
                        newList.add(weighStandItem)
                    }
                }
            }
        }
        return newList
    }

    /**
     * Empties the selection, pushes it to the adapter and hides the batch button. It is used after
     * a successful delete.
     */
    private fun clearSelection() {
        selectedMacs.clear()
        getAdapter()!!.setSelectedMacs(selectedMacs)
        binding.btnBatchBind.visibility = View.GONE
    }

    /**
     * 新增选中，删除选中
     * @param mac
     */
    private fun toggleSelection(mac: String) {
        // Rows without a MAC arrive here as an empty string and are ignored, so they can never be
        // selected.
        if(TextUtils.isEmpty(mac))return
        var isExist = false
        for (item in selectedMacs) {
            if (item == mac) {
                isExist = true
            }
        }

        // Pressing the same row twice cancels itself: "A" is added on the first press and removed
        // on the second.
        if (isExist) {
            //已经存在，移除
            selectedMacs.remove(mac)
        } else if (!isExist) {
            //不存在，直接选中
            selectedMacs.add(mac)
        }

        // The batch button is visible exactly while at least one MAC is selected.
        if (selectedMacs.size > 0) {
            binding.btnBatchBind.visibility = View.VISIBLE
        } else {
            binding.btnBatchBind.visibility = View.GONE
        }
        getAdapter()!!.setSelectedMacs(selectedMacs)
    }

    /**
     * Shows the camera tip. Its continue action requests the camera permission with code 112,
     * which initPermissionManager maps to opening the scanner.
     */
    private fun showDialogCallbacks() {
        DialogHelper.showCameraPermissionTip(this.requireContext(), object : DialogHelper.DialogCallback {
            override fun onContinue() {
                requestCameraPermissionFromDialog()
            }

            override fun showMessage(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                onOkCallback: OnDialogButtonClickListener<MessageDialog>?
            ) {
                showMessageDialog(
                    title,
                    content,
                    okText,
                    cancelText,
                    onOkCallback
                )
            }

            override fun resolveString(id: Int): String {
                return this@LCDListFragment.getString(id)
            }
        })
    }

    /**
     * Hides the keyboard before the confirm dialog. item.id!! throws only when the confirm action
     * runs on an item without an id.
     */
    private fun confirmDelete(item: LCDInfoItem) {
        ActivityHelper.hideKeyboard(requireActivity())
        val msg = getString(R.string.tag_delete_msg)
        showConfirmDialog(msg, okCallback = {
            deleteTag(item.id!!)
        })
    }

    /**
     * The server message is always shown. Only msgCode 200 clears the selection, which may hold
     * the deleted device's MAC, and reloads from page 1.
     */
    private fun deleteTag(id: String) {
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            val responseMsgBean = viewModel.deleteDevice(id)
            dismissLoadingDialog()
            ToastUtil.show(responseMsgBean.msg)
            if (responseMsgBean.msgCode == 200) {
                clearSelection()
                onRefresh()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are forwarded to permissionManager, which routes them to the listener set in
        // initPermissionManager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //  调用封装的处理方法
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initPermissionManager() {
        // 创建权限申请实例
        permissionManager = PermissionManager.newInstance()
        // 设置权限结果回调
        permissionManager.setPermissionListener(object : PermissionManager.PermissionListener {
            override fun grantPermissions(requestCode: Int, permissions: Array<String>) {
                // 112 is the request code sent by requestCameraPermissionFromDialog. Both denial
                // callbacks show the same toast.
                if (requestCode == 112) {
                    openBarcodeScanner()
                }
                LogUtil.e(this@LCDListFragment, "PermissionManager:grantPermissions")
            }

            override fun refusePermissions(
                requestCode: Int,
                deniedPermissions: Array<String>?,
                refusePermissions: Array<String>?
            ) {
                LogUtil.e(this@LCDListFragment, "PermissionManager:refusePermissions")
                ToastUtil.show(getString(R.string.permission_deny))
            }

            override fun refusePermissionsAndNotAsk(
                requestCode: Int,
                deniedPermissions: Array<String>?,
                refusePermissions: Array<String>?,
                neverAskPermissions: Array<String>?
            ) {
                LogUtil.e(this@LCDListFragment, "PermissionManager:refusePermissionsAndNotAsk")
                ToastUtil.show(getString(R.string.permission_deny))
            }
        })
    }

    private fun requestCameraPermissionFromDialog() {
        permissionManager.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA), 112)
    }
}
