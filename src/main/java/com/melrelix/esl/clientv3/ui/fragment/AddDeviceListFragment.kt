/*
 * Shows nearby BLE tags found by a timed scan, lets the user narrow them by MAC text, and lets the
 * user pick several to add to the server in one batch. initView wires the views and calls
 * onRefresh, which after the permission check goes through startScan to beginScan. The view
 * model's tagLiveData feeds onDevicesChanged, which only stores a copy in latestDevices; a
 * main-thread tick loop pulls that copy into allDevices and the shown list once a second until 30
 * ticks have passed. Typing in the search box stops the scan and, after a one-second pause in
 * typing, filters allDevices instead. Selections are kept as MAC strings and turned back into
 * TagModule objects from allDevices when the batch button is pressed.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tools.DeviceLogUtil
import tools.LogUtil
import tools.ScanResultUtil
import tools.ToastUtil

import listener.ClickListenerWrapper
import listener.ItemActionListener

import com.blankj.utilcode.util.f_2
import com.donkingliang.labels.LabelsView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.n_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentAddDevicesBinding
import com.melrelix.esl.clientv3.entity.RefreshTagListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.AddDevicesAdapter
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.MacAddressUtil
import com.melrelix.esl.clientv3.util.setupRecyclerView
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.enums.FrameType
import com.valnora.esl.valtatia_v3.utils.BLETool

import display.DpUtil

import java.util.Locale

import kotlinx.coroutines.b1_2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.c_2

/**
 * Implements OnRefreshListener so a pull-down gesture restarts the scan through onRefresh.
 */
class AddDeviceListFragment : BaseTagFragment(R.layout.fragment_add_devices),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Main-looper handler that carries both the search debounce and the one-second scan ticks, so
     * removing all of its callbacks stops both at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val bindingDelegate = FragmentBindingDelegate(FragmentAddDevicesBinding::class.java)
    private val binding by bindingDelegate
    /**
     * Copy of the device list taken at the last tick; search and batch selection both read from
     * here, not from the LiveData.
     */
    private var allDevices: ArrayList<TagModule> = ArrayList()
    /**
     * The list handed to the adapter: allDevices after the search filter, sorted by signal
     * strength.
     */
    private var filteredDevices: ArrayList<TagModule> = ArrayList()
    private val adapter = AddDevicesAdapter(filteredDevices)
    /**
     * MACs the user has ticked; at most one entry per MAC, because toggleSelection removes a MAC
     * that is already present instead of adding it again.
     */
    private var selectedMacs: ArrayList<String> = ArrayList()
    private var latestDevices: ArrayList<TagModule> = ArrayList()//最后一次扫描的设备
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires;
     * returns from the barcode screen into onScanResult.
     */
    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onScanResult(it)
        }
    /**
     * Asks for the camera permission; the barcode screen opens only once the permission is
     * granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onCameraPermissionResult(it)
        }

    /**
     * Any edit, including setText from the clear button or the barcode result, stops a running
     * scan and restarts the search delay.
     */
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            stopScan()
            // The clear button appears only while there is text to clear.
            searchCleanButton.visibility =
                if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (searchRunnable != null) { //先去除之前的延迟任务队列，一直处于输入，就让他一直往后延
                cancelSearchCallback()
            }
            postSearch(1000L)//发送1000毫秒的延迟执行任务
        }
    }

    /**
     * Latest pending search task; it is replaced each time postSearch runs.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Counts one-second scan ticks since beginScan; postScanTick ends the scan once this passes
     * 30.
     */
    private var scanTickCount = 0
    /**
     * Holds only the most recently posted tick, so cancelScanCallback removes the one tick that is
     * still queued.
     */
    private var scanTickRunnable: Runnable? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchInput: EditText
    private lateinit var scanningView: ImageView
    private lateinit var scanningText: TextView
    private lateinit var searchScanButton: ImageView
    private lateinit var searchCleanButton: ImageView
    private lateinit var rotateAnimationSet: AnimationSet
    /**
     * True from beginScan until stopScan; runSearch does nothing while it is set.
     */
    private var scanning = false

    private lateinit var viewModel: TagViewModel


    override fun initView(view: View) {
        // The view model must exist before observeDevices and onRefresh, which both go through it.
        viewModel = createViewModel(TagViewModel::class.java)
        //标题
        setupTitle(view)
        //下拉刷新
        swipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        //列表
        recyclerView = view.findViewById(R.id.tag_devices_recyclerView)
        //空数据视图
        val contentView = view.findViewById<ConstraintLayout>(R.id.list_contentView)
        val emptyView = view.findViewById<LinearLayout>(R.id.list_empty_view)
        //扫描动画
        scanningView = view.findViewById(R.id.iv_ing)
        scanningText = view.findViewById(R.id.tv_ing)
        //搜索框
        val searchScanView = view.findViewById<RelativeLayout>(R.id.include_search_scan)
        searchInput = searchScanView.findViewById(R.id.et_search_input)
        searchScanButton = searchScanView.findViewById(R.id.iv_search_scan)
        // The barcode button is hidden here, but setupSearch still gives it a click listener.
        searchScanButton.visibility = View.GONE
        searchCleanButton = searchScanView.findViewById(R.id.search_input_clean_btn)
        //设置旋转动画
        setupScanAnimation()
        // Starts the spin right away so the indicator is already moving when onRefresh begins the
        // first scan.
        scanningView.startAnimation(rotateAnimationSet)
        //搜索框及相应功能
        setupSearch()
        //设置标签列表
        setupList(view)
        //监听扫描数据
        observeDevices()

        binding.btnLabel.setOnClickListener(ClickListenerWrapper { v ->
            onBatchAddClick(v)
        })
        //开始扫描
        onRefresh()
    }

    /**
     * 取消扫描任务
     */
    private fun cancelScanCallback() {
        // Removes only the tick still queued; the ticks that already ran have left the queue.
        scanTickRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun onRefresh() {
        // The pull-down spinner is dismissed at once; scan progress is shown by the rotating icon
        // instead.
        swipeRefreshLayout.isRefreshing = false
        checkBlePermissionAndRun({
            startScan()//获取扫描权限并开启蓝牙后，开始扫描
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the counter and drops every pending search and tick, so no delayed task reaches
        // views that are gone.
        scanTickCount = 0
        scanningView.clearAnimation()
        viewModel.cancelScan2()
        handler.removeCallbacksAndMessages(null)
    }

    /*******************************************************************************************************
     *   标题
     ******************************************************************************************************/
    private fun setupTitle(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_label_device)
        setBackVisible(true)
    }
    /**
     * 取消搜索框延迟执行的任务
     */
    private fun cancelSearchCallback() {
        searchRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    //扫描过程中的动画
    private fun setupScanAnimation() {
        // Passing true makes the set's interpolator apply to the rotation it holds.
        rotateAnimationSet = AnimationSet(true)
        // One full turn about the view's centre; repeatCount -1 repeats it without end, at one
        // second per turn.
        val animation = RotateAnimation(
            0f, 359f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )

        animation.repeatCount = -1
        animation.startOffset = 0
        animation.duration = 1000
        val interpolator: Interpolator = LinearInterpolator() // 匀速
        rotateAnimationSet.interpolator = interpolator
        rotateAnimationSet.addAnimation(animation)
    }

    /*******************************************************************************************************
     *   搜索框及相应功能
     ******************************************************************************************************/
    private fun setupSearch() {
        // The watcher stays attached for the fragment's lifetime, so programmatic setText calls
        // also trigger it.
        searchInput.addTextChangedListener(searchWatcher)
        searchScanButton.setOnClickListener(ClickListenerWrapper { v -> onScanClick(v) })
        searchCleanButton.setOnClickListener(ClickListenerWrapper { v -> onCleanClick(v) })
    }

    /**
     * 搜索框二维码事件
     */
    private fun onScanClick(v: View) {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    //搜索框二维码扫描结果
    private fun onScanResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data
        // A missing extra becomes an empty string through orEmpty, and ScanResultUtil.parse
        // decides what part of it is the MAC.
        val value = data?.getStringExtra("KEY_SCAN_RESULT_VALUE")
        var mac = ScanResultUtil.parse(value.orEmpty())
        if (mac.isNotEmpty()) {
            // Setting the text fires searchWatcher, so the parsed MAC stops the scan and becomes
            // the filter one second later.
            binding.includeSearchScan.etSearchInput.setText(mac)
        }
    }

    private fun onCameraPermissionResult(granted: Boolean) {
        if (granted) {
            scanLauncher.launch(Intent(requireActivity(), BarcodeScanningActivity::class.java))
        }
    }

    /**
     * 搜索框清空事件
     */
    private fun onCleanClick(v: View) {
        // Empty text hides the clear button through the watcher, and the delayed search then shows
        // every device in allDevices.
        searchInput.setText("")
        f_2.c(searchInput)
    }
    //搜索框输入事件
    private fun postSearch(delay: Long) {
        // A new Runnable is stored each time so cancelSearchCallback can remove exactly this one
        // if another key arrives first.
        searchRunnable = Runnable {
            runSearch()
        }
        handler.postDelayed(searchRunnable!!, delay)
    }

    private fun runSearch() {
        LogUtil.e(this, "delayRun")
        // Skipped while a scan is running; in practice the watcher has already called stopScan, so
        // the flag is false by the time the search runs.
        if (!scanning) {
            filteredDevices.clear()
            val search = searchInput.getText().toString().trim()
            // Matching ignores case and colons: a search of "ccdd" or "CC:DD" both match
            // "aa:bb:cc:dd:ee:ff", the first through the colon-free form.
            if (search.isNotEmpty()) {
                val result = ArrayList<TagModule>()
                for (device in allDevices) {
                    val macMatch =
                        device.macAddress.lowercase().contains(search.lowercase())
                    val simpleMacMatch =
                        device.macAddress.replace(":", "").lowercase()
                            .contains(search.lowercase())
                    if (macMatch || simpleMacMatch) {
                        result.add(device)
                    }
                }
                // Replaces the field with a new list, while the branch below refills the existing
                // one in place; both are then passed to the adapter.
                filteredDevices = result
            } else {
                // Unlike filterDevices, this path does not drop devices that lack a
                // DEVICE_INFO_FRAME.
                for (device in allDevices) {
                    filteredDevices.add(device)
                }
            }
            //安 RSSI 降序排序（绝对值越小越靠前，例如 -55 比 -60 更靠前）
            filteredDevices.sortWith { a, b -> b.rssi - a.rssi }
            adapter.setDataList(filteredDevices)
            // The list view is hidden when nothing matches, which reveals whatever lies behind it
            // in the layout.
            recyclerView.visibility =if (filteredDevices.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /*******************************************************************************************************
     *   设备数据列表
     ******************************************************************************************************/
    private fun setupList(view: View) {
        //列表
        adapter.setItemClickListener(object : ItemActionListener<TagModule> {
            override fun onItemClick(view: View, position: Int, data: TagModule) {
                // Selection is keyed by MAC, not by row position, so it still holds when the list
                // is re-sorted by the next tick.
                toggleSelection(data.macAddress)
            }
        })
        setupRecyclerView(recyclerView, adapter, itemDecoration = LinearItemDecoration(1f, R.color.fg_background))
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun observeDevices() {
        // Incoming data is only stored here; the visible list changes on the next scan tick, not
        // on each emission.
        viewModel.tagLiveData.observe(
            this
        ) { tagModules -> this.onDevicesChanged(tagModules) }
    }

    /**
     * Copies the observed list into a new ArrayList. filterDevices later clears allDevices, which
     * holds its own copy, so the copy keeps that clear from emptying the list held by the
     * LiveData.
     */
    private fun onDevicesChanged(list: List<TagModule>) {
        val filtered = ArrayList<TagModule>()
        for (tagModule in list) {
            filtered.add(tagModule)
        }
        // 动态刷新最后一次的扫描结果
        latestDevices = filtered
    }

    /**
     * 多选
     */
    private fun toggleSelection(mac: String) {
        // Linear check whether the MAC is already selected: selected MACs are removed, others are
        // added.
        var found = false
        for (selectedMac in selectedMacs) {
            if (selectedMac == mac) {
                found = true
                break
            }
        }
        if (found) {
            selectedMacs.remove(mac)
        } else {
            selectedMacs.add(mac)
        }
        // The batch button shows only while at least one device is selected.
        if (selectedMacs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        // The adapter receives the same list object, so later changes to selectedMacs are seen
        // only after the next setSelectedItems call.
        adapter.setSelectedItems(selectedMacs)
    }

    /*******************************************************************************************************
     *   批量设置
     ******************************************************************************************************/
    private fun onBatchAddClick(v: View) {
        // Resolves the selected MACs into TagModule objects; a MAC no longer present in allDevices
        // is left out of the batch.
        val selectedTags = collectSelectedDevices()
        for (tag in selectedTags) {
            DeviceLogUtil.log(tag.macAddress)
        }
        addBatchSingle(selectedTags) //批量添加标签
    }

    /**
     * 收集已勾选的设备
     */
    private fun collectSelectedDevices(): ArrayList<TagModule> {
        val result = ArrayList<TagModule>()
        // The result follows the order in which the MACs were selected; a MAC that appears twice
        // in allDevices is added twice.
        for (selectedMac in selectedMacs) {
            for (tagModule in allDevices!!) {
                var mac = ""
                if (!TextUtils.isEmpty(tagModule?.macAddress)){
                    mac = tagModule!!.macAddress
                }
                // Devices with an empty MAC never match, even if an empty string were somehow
                // selected.
                if (!TextUtils.isEmpty(mac) && mac == selectedMac) {
                    result.add(tagModule)
                }
            }
        }
        return result
    }

    /**
     * 批量添加地址到服务端
     */
    private fun addBatchSingle(modules: java.util.ArrayList<TagModule>){
        // 1. 创建两个空列表
        val failList: ArrayList<String> = ArrayList()// 存放失败的 MAC
        val successList: ArrayList<String> = ArrayList()// 存放成功的 MAC

        // Hidden again on both the success path and the outer catch, so the spinner is not left
        // showing after an error.
        showLoading()

        lifecycleScope.launch(b1_2.c()) {
            try {
                // Tags are sent one after another, and each waits for its response before the next
                // is sent.
                coroutineScope {
                    for (tag in modules) {
                        // The MAC is lowercased with the default locale and then formatted into
                        // the id that is sent to the server and listed in the result dialog.
                        val staticId = MacAddressUtil.format(tag.macAddress.lowercase(Locale.getDefault()))
                        try {
                            var response = viewModel.addTag(staticId)
                            // Only code 200 counts as success; any other code, or an exception
                            // from this one call, puts the id in the failure list and the loop
                            // moves on.
                            if (response.code == 200) {
                                successList.add(staticId)
                            } else {
                                failList.add(staticId)
                            }
                        } catch (e: Exception) {
                            failList.add(staticId)
                        }
                    }
                }
                hideLoading()
                //批量添加按钮 隐藏
                binding.btnLabel.visibility = View.GONE
                // 清空选中并刷新列表状态
                selectedMacs = ArrayList()
                adapter.setSelectedItems(selectedMacs)
                //通知页面刷新
                c_2.c().k(RefreshTagListEvent())
                showBatchAddDialog(failList, successList)
            }  catch (e: Exception) {
                hideLoading()
                // Reached only for an error outside the per-tag try, such as one raised while
                // updating the views after the loop.
                ToastUtil.show("批量添加失败: " + e.message)
            }
        }
    }

    /**
     * 批量操作结果提示
     */
    private fun showBatchAddDialog(fail: ArrayList<String>, success: ArrayList<String>) {
        CustomDialog.q1(object : n_2<CustomDialog>(R.layout.layout_batch_add_view) {
            override fun i(
                dialog: CustomDialog?,
                v: View?
            ) {
                val tvSuccess = dialog!!.a1().findViewById<TextView>(R.id.tv_success)
                val tvFail = dialog!!.a1().findViewById<TextView>(R.id.tv_fail)
                val labelFail = dialog!!.a1().findViewById<LabelsView>(R.id.labels)
                val scrollView = dialog!!.a1().findViewById<ScrollView>(R.id.scrollView)

                // Both strings take a count as their format argument; the failed ids themselves
                // are shown as labels below.
                val successText: String =
                    String.format(resources.getString(R.string.batch_add_success), success.size)
                val failText: String =
                    String.format(resources.getString(R.string.batch_add_fail), fail.size)
                tvSuccess.text = successText
                tvFail.text = failText
                labelFail.maxWords = 0

                if (fail.isEmpty()) {
                    labelFail.visibility = View.GONE
                    scrollView.visibility = View.GONE
                } else {
                    scrollView.visibility = View.VISIBLE
                    // The scroll area grows in steps by failure count: 1 or 2 failures give 30dp,
                    // 3 or 4 give 60dp, and 5 or more give 90dp. For example, 3 failures give
                    // 60dp.
                    if (fail.size <= 2) {
                        val layoutParams = scrollView.layoutParams
                        layoutParams.height = DpUtil.dpToPx(30)
                        scrollView.layoutParams = layoutParams
                    } else if (fail.size <= 4) {
                        val layoutParams2 = scrollView.layoutParams
                        layoutParams2.height = DpUtil.dpToPx(60)
                        scrollView.layoutParams = layoutParams2
                    } else {
                        val layoutParams3 = scrollView.layoutParams
                        layoutParams3.height = DpUtil.dpToPx(90)
                        scrollView.layoutParams = layoutParams3
                    }
                    labelFail.visibility = View.VISIBLE
                    labelFail.setLabels(fail)
                    // The labels only display the failed ids; NONE makes them not selectable.
                    labelFail.selectType = LabelsView.SelectType.NONE
                }

                val tvSet = dialog.a1().findViewById<TextView>(R.id.tv_set2)
                tvSet.setOnClickListener(View.OnClickListener {
                    // Closes the dialog before reloadData runs.
                    dialog.Z0()
                    reloadData()
                })
            }
        })
            .m1(false)
            .o1(resources.getColor(R.color.black30))
    }

    /*******************************************************************************************************
     *   扫描功能
     ******************************************************************************************************/
    /**
     * 过滤数据
     */
    private fun filterDevices(devices: ArrayList<TagModule>) {
        // Empties the list object currently held in allDevices before the field is pointed at a
        // copy of the new one.
        allDevices!!.clear()
        allDevices = ArrayList(devices)

        //过滤
        filteredDevices.clear()
        val search = searchInput.getText().toString().trim()
        for (device in allDevices) {
            // Devices without a DEVICE_INFO_FRAME are never shown during a scan, whatever the
            // search text is.
            if (device.getMinewFrame(FrameType.DEVICE_INFO_FRAME) == null) {
                continue
            }
            var keep = true
            // Same case-insensitive match, with or without colons, as runSearch; an empty search
            // keeps every device that has the frame.
            if (search.isNotEmpty()) {
                keep =
                    device.macAddress.lowercase().contains(search.lowercase()) || device.macAddress.replace(
                        ":",
                        ""
                    ).lowercase().contains(search.lowercase())
            }
            if (!keep) {
                continue
            }
            filteredDevices.add(device)
        }
        // Strongest signal first: rssi -50 sorts ahead of -72.
        filteredDevices.sortWith { a, b -> b.rssi - a.rssi }
        adapter.setDataList(filteredDevices)
        recyclerView.visibility =if (filteredDevices!!.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun postScanTick(delay: Long) {
        scanTickRunnable = Runnable {
            // Starting from 0 in beginScan, ticks 1 to 30 refresh the list once a second, and the
            // 31st tick, about 31 seconds after the start, stops the scan.
            scanTickCount++
            if (scanTickCount > 30) {
                cancelScanCallback()//取消扫描任务
                scanTickCount = 0
                //停止扫描
                stopScan()
            } else {
                //  利用先前的数据动态刷新扫描数据
                filterDevices(latestDevices!!)
                // Each refresh queues the next tick, which forms a chain that runs until stopScan
                // or the count limit ends it.
                postScanTick(1000)
            }
        }
        handler.postDelayed(scanTickRunnable!!, delay)
    }

    //开始扫描
    private fun beginScan() {
        // Set before anything else so that a delayed search arriving now is ignored.
        scanning = true
        scanningText.visibility = View.VISIBLE
        scanningView.visibility = View.VISIBLE //扫描的同时，加上旋转动画
        scanningView.startAnimation(rotateAnimationSet)
        scanTickCount = 0
        // The view model starts scanning first, then the first list refresh is posted one second
        // later, by which time results may have come in.
        viewModel.startScan()
        postScanTick(1000L)
    }

    //停止扫描
    private fun stopScan() {
        viewModel.cancelScan2()
        scanning = false
        scanningView.clearAnimation()
        scanningView.visibility = View.GONE
        scanningText.visibility = View.GONE
        //停止搜索框延迟任务
        cancelSearchCallback()
        //停止扫描任务
        cancelScanCallback()
        // Clears every task on the handler, including ones not covered by the two cancels above.
        handler.removeCallbacksAndMessages(null)
    }

    private fun startScan() {
        // A null result, or any state other than the three handled, falls through to the empty
        // branch and does nothing.
        val checkResult: BluetoothState? = BLETool.checkBluetooth(requireActivity())
        when (checkResult) {
            BluetoothState.BLE_NOT_SUPPORT -> {
                Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            }

            BluetoothState.BLUETOOTH_OFF -> {
                val bluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // Asks the system to turn Bluetooth on; this method does not start a scan in that
                // case.
                startActivityForResult(bluetoothIntent, 4)
            }

            BluetoothState.BLUETOOTH_ON -> {
                // Stops any running scan first so that a second refresh resets the tick counter
                // and does not leave two tick chains running.
                stopScan()
                beginScan()
            }

            else -> {}
        }
    }
}
