/*
 * Shows BLE tags found by a scan with a time limit, lets the user filter them by MAC text, select
 * some and export the selection. A scan starts from onRefresh through checkBluetoothState. While
 * it runs, a one-second tick on mainHandler copies the view model's latest tag list into
 * allDevices, filters and sorts it into filteredDevices, and hands it to the adapter, stopping
 * after 30 ticks. Typing in the search field cancels the scan and schedules a filter over
 * allDevices one second later. Selection is kept as MAC strings, resolved back to modules from
 * allDevices at export time; export runs on a worker thread and reports back on the main thread.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import utils.LogUtil
import utils.ScanResultParser
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentCollectDevicesBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.AddDevicesAdapter
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.enums.FrameType
import com.valnora.esl.valtatia_v3.utils.BLETool
import listener.ClickListenerWrapper
import listener.ItemActionListener
import export.ExportHelper
import permission.PermissionHelper
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * 标签采集添加设备列表页
 */
class CollectDeviceListFragment :
    BaseTagFragment(R.layout.fragment_collect_devices),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only the latest posted filter runnable is remembered, so cancelPendingFilter can remove just
     * that one.
     */
    private var pendingFilterTask: Runnable? = null // 防抖：未来的一个 Runnable，用于“延迟应用过滤”
    private var scanTicks = 0 // 计时：本次扫描已进行的秒数
    /**
     * Each tick replaces this with the runnable it posts next, so cancelScanTick removes the one
     * tick still waiting.
     */
    private var pendingScanTask: Runnable? = null // 下一秒的扫描周期任务
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var devicesRecyclerView: RecyclerView
    private lateinit var searchInput: EditText
    private lateinit var scanningView: ImageView
    private lateinit var scanStatusText: TextView
    private lateinit var searchScanButton: ImageView
    private lateinit var searchCleanButton: ImageView
    private lateinit var scanAnimation: AnimationSet
    private var allSelected = false // 是否“全选”
    private var scanning = false // 是否在“扫描”
    private lateinit var viewModel: TagViewModel // SDK状态管理器

    /**
     * Scan ticks and delayed filters are both posted here, so removeCallbacksAndMessages(null) in
     * cancelScan and onDestroyView drops both kinds at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val viewBindingDelegate =
        FragmentBindingDelegate(FragmentCollectDevicesBinding::class.java) // 页面布局绑定
    private val viewBinding: FragmentCollectDevicesBinding by viewBindingDelegate
    private var allDevices = ArrayList<TagModule>() // 过滤前的设备选项集
    private var filteredDevices = ArrayList<TagModule>() // 过滤后的设备选项集
    /**
     * The adapter starts with the initial filteredDevices list; applyDelayedFilter can assign a
     * new list to the field, so both filter paths call setDataList to hand over the current one.
     */
    private val devicesAdapter = AddDevicesAdapter(filteredDevices) // 布局适配器
    /**
     * Selection is matched by MAC string, so it still applies after each tick rebuilds allDevices;
     * contains checks before add keep each MAC at most once.
     */
    private var selectedMacs = ArrayList<String>() // 被选中的“设备”的mac集合
    /**
     * Written only by the LiveData observer and read only on scan ticks, so an emission between
     * ticks appears on screen at the next tick, up to one second later.
     */
    private var latestDevices = ArrayList<TagModule>() // 最新的设备集合
    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val scanned = result.data?.getStringExtra("KEY_SCAN_RESULT_VALUE").orEmpty()
                val parsed = ScanResultParser.parse(scanned)
                if (parsed.isNotEmpty()) viewBinding.etSearchInput.setText(parsed)
            }
        }
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) scanLauncher.launch(Intent(requireActivity(), BarcodeScanningActivity::class.java))
        }

    override fun onRefresh() {
        // The pull-to-refresh spinner is dismissed at once; scan progress is shown by scanningView
        // and scanStatusText instead.
        swipeRefreshLayout.isRefreshing = false
        checkBlePermissionAndRun {
            checkBluetoothState()
        }
    }

    override fun initViews(view: View) {
        // The view model is obtained first because observeDevices and the scan calls started by
        // onRefresh use it.
        viewModel = obtainViewModel(TagViewModel::class.java)
        setupToolbar(view)
        swipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        devicesRecyclerView = view.findViewById(R.id.tag_devices_recyclerView)
        val contentView = view.findViewById<ConstraintLayout>(R.id.list_contentView)
        val emptyView = view.findViewById<LinearLayout>(R.id.list_empty_view)
        val noSearch = view.findViewById<LinearLayout>(R.id.include_search_scan)
        scanningView = view.findViewById<ImageView>(R.id.iv_ing)
        scanStatusText = view.findViewById<TextView>(R.id.tv_ing)
        searchInput = noSearch.findViewById(R.id.et_search_input)
        searchScanButton = noSearch.findViewById(R.id.iv_search_scan)
        searchCleanButton = noSearch.findViewById(R.id.search_input_clean_btn)
        // scanAnimation is lateinit, so it must be built here before startAnimation or startScan
        // uses it.
        initScanAnimation()
        scanningView.startAnimation(scanAnimation) // 启动旋转动画
        setupSearchListeners()
        setupRecyclerView(view)
        observeDevices()
        viewBinding.labelButton.setOnClickListener(
            ClickListenerWrapper {
                // The selected modules are resolved when the button is clicked, so a scan tick
                // after the click does not change the list that is exported.
                requestPermissionsAndExport(getSelectedModules())
            },
        )
        viewBinding.selectLayout.setOnClickListener {
            toggleSelectAll()
        }
        // Starts the first scan when the view is created, using the same path as pull-to-refresh.
        onRefresh()
    }

    private fun setupToolbar(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.collect_label)
        setBackVisible(true)
    }

    private fun setupSearchListeners() {
        searchInput.addTextChangedListener(searchTextWatcher)
        searchScanButton.setOnClickListener(
            ClickListenerWrapper { cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA) },
        )
        searchCleanButton.setOnClickListener(
            ClickListenerWrapper {
                // Setting empty text fires afterTextChanged, which cancels the scan and schedules
                // a filter that lists all devices again.
                searchInput.setText("")
                com.blankj.utilcode.util.f_2.c(searchInput)
            },
        )
    }

    private fun observeDevices() {
        // The observer only stores a copy; nothing is drawn until the next scan tick. It is bound
        // to viewLifecycleOwner, so it stops with the view.
        viewModel.getTagLiveData().observe(viewLifecycleOwner) { devices ->
            latestDevices = ArrayList(devices)
        }
    }

    private fun setupRecyclerView(view: View) {
        devicesAdapter.setItemClickListener(
            object : ItemActionListener<TagModule> {
                override fun onItemClick(
                    itemView: View,
                    pos: Int,
                    item: TagModule,
                ) {
                    // Toggling by MAC instead of position keeps the selection right after the list
                    // is re-sorted by rssi.
                    toggleDeviceSelection(item.macAddress)
                }
            },
        )

        RecyclerViewHelper.initRecyclerView(
            this,
            devicesRecyclerView,
            devicesAdapter,
            decoration = LinearItemDecoration(1f, R.color.fg_background),
        )
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    private val searchTextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) = Unit

            // Each edit stops any running scan and replaces the pending filter with a new one 1000
            // ms out. For example, typing three characters 300 ms apart leaves only the filter
            // posted after the third, which runs 1000 ms after the last key.
            override fun afterTextChanged(s: Editable?) {
                cancelScan()
                searchCleanButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (pendingFilterTask != null) {
                    cancelPendingFilter()
                }
                // cancelScan above has set scanning to false, so applyDelayedFilter will run its
                // body unless a new scan starts first.
                scheduleFilter(1000)
            }
        }

    /** 开启扫描 */
    private fun startScan() {
        LogUtil.e(this, "开启扫描")
        scanning = true
        scanStatusText.visibility = View.VISIBLE
        scanningView.visibility = View.VISIBLE
        scanningView.startAnimation(scanAnimation) // 启动旋转动画
        // scanTicks starts from zero so each scan gets the full 30 ticks, and the first tick is
        // posted one second out.
        scanTicks = 0 // 重置计数
        viewModel.startScan() // 启动搜索
        // 延迟1秒，进行计时触发；每隔一秒就会调用“onScanTick()”进行列表过滤
        scheduleScanTick(1000)
    }

    /** 取消扫描 */
    private fun cancelScan() {
        // Called both to stop a running scan and before each new one; in both cases it hides the
        // indicators and removes the posted runnables.
        LogUtil.e(this, "取消扫描")
        viewModel.cancelScan2() // 取消Tag的BLE扫描
        scanning = false
        scanningView.clearAnimation() // 清空动画
        scanningView.visibility = View.GONE
        scanStatusText.visibility = View.GONE
        cancelPendingFilter() // 清理待执行的过滤任务
        cancelScanTick() // 清理下一秒扫描触发器
        // Removes every callback on mainHandler, including any runnable not held in the two
        // pending fields.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** 初始化扫描动画（可视化反馈） */
    private fun initScanAnimation() {
        // With true, the set shares its interpolator, so the LinearInterpolator below gives the
        // rotation a constant speed: 0 to 359 degrees every 1000 ms around the view's centre (0.5,
        // 0.5 relative to itself), repeated without end.
        scanAnimation = AnimationSet(true)
        val rotate = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.repeatCount = Animation.INFINITE
        rotate.startOffset = 0L
        rotate.duration = 1000L
        val interpolator = LinearInterpolator()
        scanAnimation.interpolator = interpolator
        scanAnimation.addAnimation(rotate)
    }

    /** 扫描周期触发：累计计时并定期过滤结果 */
    private fun scheduleScanTick(delayMs: Long) {
        // Each tick posts the next one, so a scan is a chain of single runnables rather than a
        // repeating timer.
        val r = Runnable { onScanTick() }
        pendingScanTask = r
        mainHandler.postDelayed(r, delayMs)
    }

    /**
     * 每次触发：
     * - 累计超过 30 次则停止扫描；
     * - 否则用“最新设备列表”进行过滤展示。
     */
    private fun onScanTick() {
        // Worked through: ticks 1 to 30 each filter, about 1 s to 30 s after startScan; the 31st
        // call raises scanTicks to 31, which is above 30, and stops the scan, about 31 s in.
        scanTicks++
        if (scanTicks > 30) { // 最长扫描30秒
            cancelScanTick()
            scanTicks = 0
            cancelScan()
            return
        }
        // Filters the snapshot from the last LiveData emission; if nothing has arrived yet, the
        // list is empty.
        filterDevices(latestDevices) // 对最新的标签进行过滤
        scheduleScanTick(1000)
    }

    /** 过滤显示：按“设备信息帧存在 + 查询关键字（MAC）”过滤——然后对RECYCLERVIEW列表进行更新 */
    private fun filterDevices(source: ArrayList<TagModule>) {
        // 对“原始”设备选项集进行清理，保存新的“过滤前”设备选项集
        allDevices.clear()
        // The list passed in is copied into allDevices, so clearing allDevices never empties
        // latestDevices.
        allDevices = ArrayList(source)
        // Cleared in place; if applyDelayedFilter has swapped the field for a newer list, that
        // newer list is the one refilled here.
        filteredDevices.clear()
        val query = searchInput.text.toString().trim()
        for (device in allDevices) {
            // Only devices that carry a DEVICE_INFO_FRAME are listed. The query is matched
            // case-insensitively against the MAC both with and without colons: for MAC
            // AC:23:3F:01:02:03, query 3f0102 misses ac:23:3f:01:02:03 but matches ac233f010203,
            // while 3F:01 matches the first form.
            if (device.getMinewFrame(FrameType.DEVICE_INFO_FRAME) != null) {
                if (!TextUtils.isEmpty(query)) { // 如果有查询关键字
                    val deviceMac = device.macAddress.lowercase(Locale.ROOT)
                    val queryNorm = query.lowercase(Locale.ROOT)
                    val deviceMac2 =
                        device.macAddress
                            .replace(":", "")
                            .lowercase(Locale.ROOT)
                    val queryNorm2 = query.lowercase(Locale.ROOT)
                    if (deviceMac.contains(queryNorm) || deviceMac2.contains(queryNorm2)) {
                        filteredDevices.add(device)
                    }
                } else {
                    filteredDevices.add(device)
                }
            }
        }
        // Subtracting the rssi values puts the stronger signal first: d1 = -40 and d2 = -70 give
        // -30, so d1 sorts ahead.
        Collections.sort(
            filteredDevices,
        ) { d1: TagModule, d2: TagModule ->
            // rssi降序
            d2.rssi - d1.rssi
        }
        devicesAdapter.setDataList(filteredDevices)
        // The list is hidden when no device passes the filter.
        devicesRecyclerView.visibility = if (filteredDevices.isEmpty()) View.GONE else View.VISIBLE
    }

    /** 选择“设备”（mac）：点击某行触发 */
    private fun toggleDeviceSelection(mac: String) {
        // The label button stays visible only while at least one MAC is selected.
        if (selectedMacs.contains(mac)) {
            selectedMacs.remove(mac)
        } else {
            selectedMacs.add(mac)
        }
        // 设置Label按钮和RECYCLERVIEW
        viewBinding.labelButton.visibility = if (selectedMacs.size > 0) View.VISIBLE else View.GONE
        devicesAdapter.setSelectedItems(selectedMacs)
    }

    /** 全选/全不选：点击“全选行”时触发 */
    private fun toggleSelectAll() {
        // Select-all adds the MACs of every device in allDevices, including those hidden by the
        // current search. allSelected is not changed by single-row toggles, so after select-all
        // and one row deselected, the next click on this row clears the whole selection.
        if (!allSelected) {
            allSelected = true
            viewBinding.selectImage.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_s))
            for (device in allDevices) {
                val deviceMac = device.macAddress
                if (!selectedMacs.contains(deviceMac)) {
                    selectedMacs.add(deviceMac)
                }
            }
        } else {
            allSelected = false
            viewBinding.selectImage.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_drawable_cb2_n))
            // Clears the whole selection, including MACs of devices no longer in allDevices.
            selectedMacs.clear()
        }
        viewBinding.labelButton.visibility = if (selectedMacs.size > 0) View.VISIBLE else View.GONE
        devicesAdapter.setSelectedItems(selectedMacs)
    }

    /** 搜索输入后延迟执行列表过滤 */
    private fun scheduleFilter(delayMs: Long) {
        val r = Runnable { applyDelayedFilter() }
        pendingFilterTask = r
        mainHandler.postDelayed(r, delayMs)
    }

    private fun applyDelayedFilter() {
        LogUtil.e(this, "delayRun")
        // Runs only between scans. It filters the snapshot in allDevices from the last tick
        // without the DEVICE_INFO_FRAME check that filterDevices uses, so devices without that
        // frame can be listed here.
        if (!scanning) {
            filteredDevices.clear()
            val query = searchInput.text.toString().trim()
            if (!TextUtils.isEmpty(query)) {
                val tempFiltered = ArrayList<TagModule>()
                for (device in allDevices) {
                    val deviceMac = device.macAddress.lowercase(Locale.ROOT)
                    val queryNorm = query.lowercase(Locale.ROOT)
                    val deviceMac2 =
                        device.macAddress
                            .replace(":", "")
                            .lowercase(Locale.ROOT)
                    val queryNorm2 = query.lowercase(Locale.ROOT)
                    if (deviceMac.contains(queryNorm) || deviceMac2.contains(queryNorm2)) {
                        tempFiltered.add(device)
                    }
                }
                // The query branch assigns a new list to filteredDevices; setDataList below passes
                // this new list to the adapter.
                filteredDevices = tempFiltered
            } else {
                for (device in allDevices) {
                    filteredDevices.add(device)
                }
            }
            Collections.sort(
                filteredDevices,
            ) { d1: TagModule, d2: TagModule ->
                // rssi降序
                d2.rssi - d1.rssi
            }
            devicesAdapter.setDataList(filteredDevices)
            devicesRecyclerView.visibility = if (filteredDevices.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun cancelPendingFilter() {
        // The field is not reset to null after removal, so the null check in afterTextChanged is
        // true once any filter has been scheduled.
        pendingFilterTask?.let { mainHandler.removeCallbacks(it) }
    }

    /** 取消下一秒扫描触发器 */
    private fun cancelScanTick() {
        pendingScanTask?.let { mainHandler.removeCallbacks(it) }
    }

    /** 检查蓝牙状态：开启则重新扫描，关闭则请求打开蓝牙，不支持则提示 */
    private fun checkBluetoothState() {
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLUETOOTH_ON -> {
                // Cancelling first resets the tick count and removes posted runnables, so a second
                // refresh does not start a second chain of ticks.
                cancelScan()
                startScan()
            }
            // Asks the system to turn on Bluetooth with request code 4; this branch itself starts
            // no scan. Other states fall through without action.
            BluetoothState.BLUETOOTH_OFF -> startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4)
            BluetoothState.BLE_NOT_SUPPORT -> Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            else -> Unit
        }
    }

    /** 针对‘导出所需的若干权限’进行动态申请 */
    private fun requestPermissionsAndExport(modules: ArrayList<TagModule>) {
        val perms = ArrayList<String>() // 权限集合
        // On API 33 (TIRAMISU) and above the three media read permissions replace the storage
        // pair; the camera permission is requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms.add(android.Manifest.permission.READ_MEDIA_AUDIO)
            perms.add(android.Manifest.permission.READ_MEDIA_IMAGES)
            perms.add(android.Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            perms.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            perms.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        perms.add(android.Manifest.permission.CAMERA) // 摄像机权限
        // The explain and settings callbacks show dialogs with localized text for the denied
        // permissions; export runs only when every requested permission is granted.
        PermissionHelper.with(this)
            .permissions(perms)
            .onExplain { scope, deniedList, beforeRequest ->
                val title = getString(com.melrelix.esl.clientv3.R.string.applied_permission)
                val confirm = getString(com.melrelix.esl.clientv3.R.string.open_p)
                val cancel = getString(com.melrelix.esl.clientv3.R.string.cancel)
                scope.showRequestReasonDialog(deniedList, title, confirm, cancel)
            }.onForwardToSettings { scope, deniedList ->
                val title = getString(com.melrelix.esl.clientv3.R.string.application_settings)
                val confirm = getString(com.melrelix.esl.clientv3.R.string.system_settings)
                val cancel = getString(com.melrelix.esl.clientv3.R.string.cancel)
                scope.showForwardToSettingsDialog(deniedList, title, confirm, cancel)
            }.onResult { allGranted, _, _ ->
                if (allGranted) {
                    startExport(modules)
                }
            }
    }

    /** 获取“被选中”的标签（mac）集合 */
    private fun getSelectedModules(): ArrayList<TagModule> {
        // The result follows the order of selectedMacs. A selected MAC missing from allDevices
        // adds nothing, entries with an empty MAC are skipped, and a MAC that appears twice in
        // allDevices adds both modules.
        val selectedModules = ArrayList<TagModule>()
        for (selectedMac in selectedMacs) {
            for (device in allDevices) {
                val deviceMac = device.macAddress
                if (!TextUtils.isEmpty(deviceMac) && deviceMac == selectedMac) {
                    selectedModules.add(device)
                }
            }
        }
        return selectedModules
    }

    /** 导出逻辑：子线程导出后，显示操作结果弹窗 */
    private fun startExport(modules: ArrayList<TagModule>) {
        // Stops the scan and its timers before the loading dialog is shown.
        cancelScan()
        // Loading弹框
        val loadingText = getString(R.string.exporting)
        showLoading(loadingText)
        val uiHandler = Handler(Looper.getMainLooper())
        // The activity and a main-thread handler are taken here, on the main thread, so the worker
        // thread gets them without calling into the fragment.
        val hostActivity = requireActivity()
        Thread {
            ExportHelper.export(
                hostActivity,
                modules,
                CollectDeviceListFragment.SaveCompleteCallback(
                    uiHandler,
                    this,
                ),
            )
        }.start()
    }

    /** 显示‘弹窗’——以‘操作结果’的形式弹出 */
    private fun showExportSuccessDialog(
        path: String,
        message: String,
    ) {
        // Closes the loading dialog opened in startExport before the result dialog is shown.
        hideLoading()
        val title = getString(com.melrelix.esl.clientv3.R.string.export_success)
        val confirm = getString(com.melrelix.esl.clientv3.R.string.share)
        val cancel = getString(com.melrelix.esl.clientv3.R.string.close1)
        showMessageDialogCancelable(
            title,
            message,
            confirm,
            cancel,
            false,
            CollectDeviceListFragment.ShareDialogListener(
                path,
                this,
            ),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.e(this, "onDestroyView")
        // Resets the tick count, stops the BLE scan and drops every runnable posted on
        // mainHandler, so no tick or delayed filter runs against this view after it is destroyed.
        scanTicks = 0
        scanningView.clearAnimation() // 清除动画
        viewModel.cancelScan2()
        mainHandler.removeCallbacksAndMessages(null)
    }

    // ====================================================== 回调类 =================================================

    class SaveCompleteCallback(
        private val handler: Handler,
        private val fragment: CollectDeviceListFragment,
    ) : ExportHelper.SaveCallback {
        override fun onSaved(
            filePath: String,
            fileName: String,
        ) {
            // onSaved may arrive on the export thread, so the work is posted to the main-thread
            // handler; the isAdded check skips the dialog once the fragment is no longer attached.
            handler.post {
                if (!fragment.isAdded) return@post
                // filePath is used twice: formatted into the message through saved_to_path, and
                // passed on unchanged as the path to share.
                val path = fragment.getString(R.string.saved_to_path, filePath)
                fragment.showExportSuccessDialog(filePath, path)
            }
        }
    }

    class ShareDialogListener(
        private val path: String,
        private val fragment: CollectDeviceListFragment,
    ) : OnDialogButtonClickListener<MessageDialog> {
        override fun onClick(
            dialog: MessageDialog?,
            v: View?,
        ): Boolean {
            // Shares the saved file from the fragment's activity.
            ExportHelper.share(path, fragment.requireActivity())
            dialog?.R1()
            return true
        }
    }
}
