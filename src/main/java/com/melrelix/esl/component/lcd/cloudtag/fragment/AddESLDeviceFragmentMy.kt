/*
 * Scans for nearby labels through the SDK, lets the user narrow and pick results, then registers
 * the picked devices with the server one at a time and reports the outcome. initView wires the
 * views, starts the spinner and calls startScan. SDK callbacks pass each device list to
 * listBindData, which rebuilds filterList from allScanList for the adapter. Selection is a list of
 * bluetoothMac strings in selectorIDs. The add button stops scanning and turns the selection into
 * LcdVOTemp entries, which requestAddRecursive walks 300 ms apart until addLcdFinish shows the
 * summary dialog, with isAdding gating every step of that chain.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.donkingliang.labels.LabelsView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.RefreshLCDListEvent
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.adapter.ScanTagDevicesAdapter
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdAddDevicesBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.LcdVOTemp
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.interfaces.OnScanResultListener
import com.valnora.esl.sdk.MTNetConfigSDK

import com.melrelix.common.util.DensityUtil

import app.res2.StringResources

import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources

import app.esl.connection.ConnectOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the pull-to-refresh listener, so a swipe lands in onRefresh and restarts scanning
 * with an empty selection.
 */
class AddESLDeviceFragmentMy : MyBaseTagFragment(R.layout.lcd_add_devices), SwipeRefreshLayout.OnRefreshListener {
    private val binding: LcdAddDevicesBinding by FragmentBindingDelegate(LcdAddDevicesBinding::class.java)

    /**
     * Set just before the add chain starts and cleared when it ends or the fragment is destroyed;
     * startAdd drops any step that runs while this is false, so the chain stops without a dialog.
     */
    private var isAdding = false

    private lateinit var tagDevicesRecyclerView: RecyclerView
    private lateinit var tagSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listContentView: ConstraintLayout
    private lateinit var listEmptyView: LinearLayout
    private lateinit var scaningView: ImageView
    private lateinit var tvIng: TextView
    private var mainThreadHandler = Handler(Looper.getMainLooper())
    private lateinit var includeSearchScan: RelativeLayout
    private lateinit var etSearchInput: EditText
    private lateinit var ivSearchScan: ImageView
    private lateinit var searchInputCleanBtn: ImageView
    private lateinit var llSelectAll: LinearLayout
    private lateinit var imgSelectAll: ImageView
    /**
     * Built in loadIng and reused by every startScan call; it stays null until loadIng runs.
     */
    private var animationSet: AnimationSet? = null
    /**
     * True from startScan until cancelScan or the SDK's stop callback; the debounced filter in
     * startDelayRun does nothing while it is true.
     */
    private var scanning = false
    /**
     * The pending debounced re-filter; kept so stopDelayRun can remove it before a new one is
     * posted.
     */
    private var delayRun: Runnable? = null

    private var findOneTagRunnable: Runnable? = null
    /**
     * Counts one-second ticks since the scan started; the scan is cancelled on the tick where it
     * passes 30.
     */
    private var oneTagCount = 0
    /**
     * The full device list from the most recent SDK callback, unfiltered; getSelectData resolves
     * selected MACs against this list, not the filtered one.
     */
    private var allScanList = ArrayList<Device>()
    /**
     * The subset shown in the list, sorted by signal strength; select-all and the all-selected
     * check work on this list only.
     */
    private var filterList = ArrayList<Device>()
    /**
     * Created with the initial filterList instance; later refreshes hand the adapter the current
     * list through updateData.
     */
    private val listAdapter = ScanTagDevicesAdapter(filterList)
    private var selectAll = false
    /**
     * Selected devices keyed by bluetoothMac, in the order they were picked; that order carries
     * through to the add sequence.
     */
    private var selectorIDs = ArrayList<String>()
    private lateinit var viewModel: LCDViewModel
    /**
     * Receives the barcode scanner's result and applies it only on RESULT_OK; a cancelled scan
     * leaves the search box untouched.
     */
    private val register = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val bundle = result.data
            val value = bundle?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
            // An empty formatted value is ignored. Otherwise setting the text fires the watcher,
            // which stops the BLE scan and re-filters after one second.
            val macCode = ScanFormatUtils.format(value)
            if (macCode.isNotEmpty()) {
                etSearchInput.setText(macCode)
            }
        }
    }
    /**
     * Asks for the camera permission and opens the barcode scanner only when it is granted; a
     * denial does nothing.
     */
    val launcherPermissions: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                register.launch(
                    Intent(requireActivity(), BarcodeScanningActivity::class.java)
                )
            }
        }
    private val handler = Handler(Looper.getMainLooper())
    private val searchState = MutableStateFlow<String>("")

    private var myDevice: Device? = null
    private val sdk = MTNetConfigSDK.getInstance()
    private var lcdVOTemp = ArrayList<LcdVOTemp>()
    private var connectPos: Int = 0

    override fun initView(view: View) {
        viewModel = initViewModel(LCDViewModel::class.java)

        initToolBar(view)
        tagSwipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        tagDevicesRecyclerView = view.findViewById(R.id.tag_devices_recyclerView)
        listContentView = view.findViewById(R.id.list_contentView)
        listEmptyView = view.findViewById(R.id.list_empty_view)
        scaningView = view.findViewById(R.id.iv_ing)
        tvIng = view.findViewById(R.id.tv_ing)

        includeSearchScan = view.findViewById(R.id.searchlayout)
        etSearchInput = includeSearchScan.findViewById(R.id.et_search_input)
        ivSearchScan = includeSearchScan.findViewById(R.id.iv_search_scan)
        searchInputCleanBtn = includeSearchScan.findViewById(R.id.search_input_clean_btn)
        llSelectAll = includeSearchScan.findViewById(R.id.ll_select_all)
        imgSelectAll = includeSearchScan.findViewById(R.id.img_select_all)
        // Must run before startAnimation, because animationSet is null until loadIng builds it.
        loadIng()
        scaningView.startAnimation(animationSet)
        initSearch()
        initRecycleView(view)
        // Runs last because it touches lateinit views and the adapter that the lines above set up.
        startScan()

        binding.btnLabel.setOnClickListener {
            // Set before the chain starts, since startAdd checks this flag on every step.
            isAdding = true
            // Stops the BLE scan and its timers before the selection is resolved against
            // allScanList.
            cancelScan()
            val data = getSelectData()
            addBatch(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        eLog("onDestroy")
        // Removes the tick and debounce runnables still queued on this handler.
        mainThreadHandler.removeCallbacksAndMessages(null)
        cancelScan()
        // Any add step still in flight will see false in startAdd and end the chain there.
        isAdding = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the tick count so a new view starts its timeout from zero.
        this.oneTagCount = 0
        scaningView.clearAnimation()
    }


    private fun initToolBar(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.add_label_device)
        setToolbarReturnIcon(true)
    }


    private fun initRecycleView(view: View) {
        listAdapter.itemClickListener = object : OnItemClickListener<Device> {
            override fun onItemClick(view: View, pos: Int, data: Device) {
                // Items are toggled by bluetoothMac, so two rows with the same bluetoothMac select
                // and deselect together.
                select(data.bluetoothMac)
            }
        }
        setRecyclerView(
            tagDevicesRecyclerView,
            listAdapter,
            itemDecoration = LinearItemDecoration(1f, com.melrelix.esl.common.tag.R.color.fg_background)
        )
        tagSwipeRefreshLayout.setOnRefreshListener(this)
    }


    private fun loadIng() {
        animationSet = AnimationSet(true)
        // Type 1 is Animation.RELATIVE_TO_SELF, so with 0.5f on both axes the icon spins about its
        // own centre, one turn per 1000 ms.
        val rotateAnimation: Animation =
            RotateAnimation(0f, 359f, 1, 0.5f, 1, 0.5f)
        // -1 is Animation.INFINITE; the spin runs until clearAnimation is called.
        rotateAnimation.repeatCount = -1
        rotateAnimation.startOffset = 0
        rotateAnimation.duration = 1000
        val lin = LinearInterpolator()
        animationSet!!.interpolator = lin
        animationSet!!.addAnimation(rotateAnimation)
    }

    /**
     * 开始扫描
     */
    private fun startScan() {
        scanning = true
        tvIng.visibility = View.VISIBLE
        scaningView.visibility = View.VISIBLE
        scaningView.startAnimation(animationSet)
        this.oneTagCount = 0
        startBle()
        // The first tick fires after 1 s. Each tick reschedules itself 1 s later, so the scan is
        // cancelled at about 31 s, long before the SDK's own five-minute timeout.
        startFindOneTagOverTimeTimer(1000)
    }

    private fun startFindOneTagOverTimeTimer(delayMillis: Long = 1000 * 30) {
        findOneTagRunnable = Runnable {
            // Worked example: the 31st tick raises the count to 31, which passes 30, so the timer
            // stops, the count returns to 0 and cancelScan runs.
            oneTagCount++
            if (oneTagCount > 30) {
                stopFindOneTagOverTimeTimer()
                oneTagCount = 0
                cancelScan()
            } else {
                // Each tick creates a new runnable and stores it in findOneTagRunnable, so
                // stopFindOneTagOverTimeTimer always removes the one that is pending.
                startFindOneTagOverTimeTimer(1000)
            }
        }
        findOneTagRunnable?.let { mainThreadHandler.postDelayed(it, delayMillis) }
    }


    /**
     * 搜索蓝牙
     */
    private fun startBle() {
        eLog("startBle")
        if (sdk.isScanning) {
            stopBle() // 若已经在扫描，再次打开前先关闭
        }

        // 1000 * 60 * 5 is 300,000 ms. Only the two NANOLINK protocol types are requested, and
        // startAdd maps only these two to a type code.
        val options = ConnectOptions.Builder()
            .setTimeoutMillis(1000 * 60 * 5)
            .addProtocolType(ProtocolType.NANOLINK_ENCRYPT)
            .addProtocolType(ProtocolType.NANOLINK)
            .build()

        eLog("开始扫描 LCD 设备")
        sdk.startScan(options, object : OnScanResultListener {
            override fun onScanResult(devices: List<Device>) {
                eLog("扫描到设备数量: ${devices.size}")
                // Empty interim results are skipped, so the list keeps what it last showed until
                // the scan stops.
                if (devices.isNotEmpty()) {
                    devices.forEach {
                        eLog("设备=========$it")
                    }
                    listBindData(ArrayList(devices))
                }
            }

            // Unlike interim results, the final list is bound even when it is empty, and the
            // spinner and its label are hidden here.
            override fun onStopScan(devices: List<Device>) {
                eLog("扫描停止，共发现 ${devices.size} 个设备")
                scanning = false
                scaningView.clearAnimation()
                scaningView.visibility = View.GONE
                tvIng.visibility = View.GONE
                listBindData(ArrayList(devices))
            }
        })
    }


    /**
     * 停止搜索
     */
    private fun stopBle() {
        eLog("stopBle")
        sdk.stopScan()
    }

    /**
     * 停止计时
     */
    private fun stopDelayRun() {
        delayRun?.let { mainThreadHandler.removeCallbacks(it) }
    }

    private fun stopFindOneTagOverTimeTimer() {
        findOneTagRunnable?.let {
            mainThreadHandler.removeCallbacks(it)
        }
    }

    /**
     * 启动计时
     */
    private fun startDelayRun(delayMillis: Long = 1000 * 30) {
        delayRun = Runnable {
            eLog("delayRun")
            // Skipped while a scan is running, because scan callbacks already re-filter each new
            // list through listBindData.
            if (!scanning) {
                filterList.clear()
                val textString = etSearchInput.text.toString().trim()
                if (!TextUtils.isEmpty(textString)) {
                    val cacheList = ArrayList<Device>()
                    // The same matching rules as listBindData, applied to the cached allScanList
                    // without waiting for a new scan result.
                    for (da in allScanList) {
                        if (da.protocolType == ProtocolType.PG_LCD) {
                            if (da.deviceName.lowercase()
                                    .contains(textString.lowercase())
                            ) {
                                cacheList.add(da)
                            }
                        } else {
                            if (da.deviceMac.replace(":", "")
                                    .lowercase()
                                    .contains(textString.lowercase())
                            ) {
                                cacheList.add(da)
                            }
                        }
                    }
                    // Replaces the filterList reference with a new list, unlike listBindData,
                    // which clears and refills the current one.
                    filterList = cacheList
                } else {
                    allScanList.forEach { da ->
                        filterList.add(da)
                    }
                }
                if (filterList.size > 1) {
                    // Strongest signal first; rssi is usually negative, so -40 sorts above -70.
                    filterList.sortByDescending { it.rssi }
                }
                listAdapter.updateData(filterList)
                tagDevicesRecyclerView.visibility =
                    if (filterList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        delayRun?.let {
            mainThreadHandler.postDelayed(it, delayMillis)
        }
    }

    private fun listBindData(dataList: ArrayList<Device>) {
        // Clears the previous list object, then takes the caller's fresh copy as the new cache.
        allScanList.clear()
        allScanList = dataList
        filterList.clear()
        val textString = etSearchInput.text.toString().trim()
        // PG_LCD devices match on deviceName, all others on deviceMac with colons removed, both
        // case-insensitive. For example, MAC "A1:B2:C3" becomes "a1b2c3" and matches the query
        // "B2C3". A blank query keeps every device.
        allScanList.forEach { device ->
            if (!TextUtils.isEmpty(textString)) {
                if (device.protocolType == ProtocolType.PG_LCD) {
                    val indexNum = device.deviceName.lowercase().contains(textString.lowercase())
                    if (indexNum) {
                        filterList.add(device)
                    }
                } else {
                    val indexNum = device.deviceMac.replace(":", "").lowercase().contains(textString.lowercase())
                    if (indexNum) {
                        filterList.add(device)
                    }
                }
            } else {
                filterList.add(device)
            }
        }
        if (filterList.size > 1) {
            filterList.sortByDescending { it.rssi }
        }
        listAdapter.updateData(filterList)
        tagDevicesRecyclerView.visibility = if (filterList.isEmpty()) View.GONE else View.VISIBLE
    }




    /**
     * 取消扫描
     */
    private fun cancelScan() {
        eLog("cancelScan")
        scanning = false
        scaningView.clearAnimation()
        scaningView.visibility = View.GONE
        tvIng.visibility = View.GONE
        // Stops the debounce, the SDK scan and the tick timer, so nothing posted earlier rebinds
        // the list or restarts work afterwards.
        stopDelayRun()
        stopBle()
        stopFindOneTagOverTimeTimer()
    }

    override fun onRefresh() {
        cancelScan()
        cancelSelect()
        startScan()
        // The indicator is hidden at once; the new scan shows its own spinner instead.
        tagSwipeRefreshLayout.isRefreshing = false
    }

    interface onClickListener {
        fun onclick(mac: String, screenId: String, isDoubleSide: Boolean, firmwareVersion: String)

        fun onclickScan()
    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Every edit stops the scan and restarts a one-second debounce, so typing quickly
        // re-filters only once, one second after the last keystroke.
        override fun afterTextChanged(s: Editable?) {
            cancelScan()
            // The clear button is visible only while the box holds text.
            if (s != null && s.isNotEmpty()) {
                searchInputCleanBtn.visibility = View.VISIBLE
            } else {
                searchInputCleanBtn.visibility = View.GONE
            }
            // The select-all checkbox is unticked because the visible set changes, but selectorIDs
            // keeps the MACs picked earlier.
            if (selectAll) {
                selectAll = false
                imgSelectAll.background =
                    resources.getDrawable(DrawableResources.vector_drawable_cb2_n)
            }
            if (delayRun != null) {
                stopDelayRun()
            }
            // One second instead of the 30-second default; the old runnable is removed first so
            // only one is pending.
            startDelayRun(1000)
        }
    }


    private fun initSearch() {

        etSearchInput.addTextChangedListener(watcher)
        ivSearchScan.setOnClickListener(ClickProxy {
            // The camera permission request runs first; the scanner is launched from its callback.
            launcherPermissions.launch(Manifest.permission.CAMERA)
        })
        searchInputCleanBtn.setOnClickListener(ClickProxy {
            // Clearing the text fires the watcher, which re-filters back to the full cached list.
            etSearchInput.setText("")
            com.blankj.utilcode.util.KeyboardUtils.showSoftInput(etSearchInput)
        })

        llSelectAll.setOnClickListener(ClickProxy {
            selectAllItems()
        })

    }

    private fun selectAllItems() {
        // The first tap adds every visible MAC not already selected and keeps earlier picks
        // outside the filter. For example, with selected {A} and visible [A, B], the result is [A,
        // B]. A second tap clears everything through cancelSelect.
        if (!selectAll) {
            selectAll = true
            imgSelectAll.background =
                resources.getDrawable(DrawableResources.vector_drawable_cb2_s)
            for (i in filterList.indices) {
                // Duplicate check by linear scan, so each MAC is added at most once.
                if (selectorIDs.isNotEmpty()) {
                    var isRep = false
                    for (x in selectorIDs.indices) {
                        if (selectorIDs[x] == filterList[i].bluetoothMac) {
                            isRep = true
                            break
                        }
                    }
                    if (isRep) continue
                }
                selectorIDs.add(filterList[i].bluetoothMac)
            }
        } else {
            cancelSelect()
        }
        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        // The adapter is refreshed on both paths so row checkmarks match selectorIDs.
        listAdapter.resetListSlector(selectorIDs)
    }

    /**
     * Tapping toggles one MAC. Select-all lights up when every item in the filtered list is
     * selected.
     */
    private fun select(value: String) {
        var isRep = false
        for (x in selectorIDs.indices) {
            if (selectorIDs[x] == value) {
                isRep = true
                break
            }
        }

        if (isRep) {
            // Deselecting any row always unticks select-all, even when the row is not in the
            // current filter.
            selectorIDs.remove(value)
            selectAll = false
            imgSelectAll.background =
                resources.getDrawable(DrawableResources.vector_drawable_cb2_n)
        } else if (!isRep) {
            selectorIDs.add(value)
            // For example, with visible [A, B] and A already selected, picking B makes every
            // visible MAC selected, so select-all is ticked. An empty filtered list never ticks
            // it.
            if (!filterList.isNullOrEmpty() && filterList.all { selectorIDs.contains(it.bluetoothMac) }) {
                selectAll = true
                imgSelectAll.background =
                    resources.getDrawable(DrawableResources.vector_drawable_cb2_s)
            }
        }

        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        listAdapter.resetListSlector(selectorIDs)
    }

    /**
     * Results follow the order of selectorIDs. A MAC no longer in allScanList after a rescan
     * yields nothing, and cached devices with an empty bluetoothMac are never matched.
     */
    private fun getSelectData(): ArrayList<Device> {
        val selectorDatas = ArrayList<Device>()
        for (i in selectorIDs.indices) {
            for (j in allScanList.indices) {
                if (TextUtils.isEmpty(allScanList[j].bluetoothMac)) {
                    continue
                }
                if (allScanList[j].bluetoothMac == selectorIDs[i]) {
                    selectorDatas.add(allScanList[j])
                }
            }
        }
        return selectorDatas
    }

    private fun cancelSelect() {
        selectorIDs.clear()
        selectAll = false
        imgSelectAll.background =
            resources.getDrawable(DrawableResources.vector_drawable_cb2_n)
        listAdapter.resetListSlector(selectorIDs)
        binding.btnLabel.visibility = View.GONE
    }


    /**
     * Builds a fresh result list each time, with the MACs lowercased through MacFormatUtils and
     * both boolean flags starting false, so no entry counts as a success until its request returns
     * code 200.
     */
    private fun addBatch(selectedDataList: ArrayList<Device>) {
        lcdVOTemp = ArrayList<LcdVOTemp>()
        selectedDataList.forEach { device ->
            val lcdVOTemp1 = LcdVOTemp(MacFormatUtils.macAddressToMacForLowerCase(device.deviceMac), device.deviceName, device,
                MacFormatUtils.macAddressToMacForLowerCase(device.bluetoothMac), false,false)
            eLog( "添加：" + lcdVOTemp1)
            lcdVOTemp.add(lcdVOTemp1)
        }
        showLoadingDialog(getString(StringResources.loading))
        // Starts at index 0; each step calls nextStep, which schedules the following index until
        // the list is exhausted.
        requestAddRecursive(0)
    }


    /**
     * Runs once, after the last index, and clears the selection before the dialog opens.
     */
    private fun addLcdFinish() {
        dismissLoadingDialog()
        cancelSelect()
        // Tells listeners that the LCD list may have changed, whether or not any add succeeded.
        EventBus.getDefault().post(RefreshLCDListEvent())
        val fail = mutableListOf<String>()
        val success = mutableListOf<String>()
        lcdVOTemp.forEach { lcdvo ->
            if (lcdvo.isAddSuccess) {
                success.add(lcdvo.bluetoothName)
            } else {
                fail.add(lcdvo.bluetoothName)
            }
        }
        // Each entry's bluetoothName goes into the success or the failure list according to
        // isAddSuccess.
        showDiaglog(fail,success)

    }

    private fun showDiaglog(fail: MutableList<String>, success: MutableList<String>) {
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.lcd_layout_batch_add_view) {
            @SuppressLint("StringFormatMatches")
            override fun onBind(dialog: CustomDialog, v: View?) {
                val tvSuccess: TextView = dialog.customView.findViewById(R.id.tv_success)
                val tvFail: TextView = dialog.customView.findViewById(R.id.tv_fail)
                val labels: LabelsView = dialog.customView.findViewById(R.id.labels)
                val scrollView: ScrollView = dialog.customView.findViewById(R.id.scrollView)
                val st1 = resources.getString(StringResources.batch_add_success)
                // Each template gets a single integer, the count of names in the matching list.
                val text1 = String.format(st1, success.size)
                val st2 = resources.getString(StringResources.batch_add_fail)
                val text2 = String.format(st2, fail.size)
                tvSuccess.text = text1
                tvFail.text = text2
                labels.maxWords = 0
                if (fail.size == 0) {// 無失敗
                    labels.visibility = View.GONE
                    scrollView.visibility = View.GONE
                } else {
                    scrollView.visibility = View.VISIBLE
                    // The failure area grows with the count: 30 dp for one or two names, 60 dp for
                    // three or four, and 90 dp for five or more, where the scroll view takes over.
                    if (fail.size <= 2) {
                        val layoutParams: ViewGroup.LayoutParams = scrollView.layoutParams
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 30f)
                        scrollView.layoutParams = layoutParams
                    } else if (fail.size <= 4) {
                        val layoutParams: ViewGroup.LayoutParams = scrollView.layoutParams
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 60f)
                        scrollView.layoutParams = layoutParams
                    } else {
                        val layoutParams: ViewGroup.LayoutParams = scrollView.layoutParams
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 90f)
                        scrollView.layoutParams = layoutParams
                    }
                    labels.visibility = View.VISIBLE
                    labels.setLabels(fail)
                    labels.setSelectType(LabelsView.SelectType.NONE)
                }
                val tvSet2: TextView? = dialog.customView?.findViewById(R.id.tv_set2)
                // The dialog cannot be cancelled, so this button is the way out; it also closes
                // the host activity.
                tvSet2!!.setOnClickListener {
                    dialog.dismiss()
                    requireActivity().finish()
                }
            }
        }).setCancelable(false).setMaskColor(resources.getColor(com.melrelix.esl.common.tag.R.color.black30))
    }




    private fun nextStep(index: Int) {
        // 递归到下一步
        requestAddRecursive(index + 1)
    }

    private fun requestAddRecursive(index: Int) {
        // The end check runs before any delay, so an empty selection goes straight to addLcdFinish
        // and reports zero successes and zero failures.
        if (index >= lcdVOTemp.size) {
            isAdding = false
            addLcdFinish()
            return
        }

        //添加间隔300ms
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val lcdVOT = lcdVOTemp[index]
            val device = lcdVOT.device
            val deviceMac = device.deviceMac
            eLog("正在添加第 ${index + 1} 个设备...")
            if (!TextUtils.isEmpty(deviceMac)) {
                startAdd(lcdVOT, deviceMac, index, device)
            } else {
                eLog("获取deviceMac失败：${device}")
                lcdVOT.isAddSuccess = false
                // A device with an empty deviceMac is marked failed and skipped without contacting
                // the server.
                nextStep(index)
            }
        }, 300)
    }


    /**
     * Each step ends in exactly one of three ways: a server call followed by nextStep, a recorded
     * failure followed by nextStep, or, when isAdding is false, only a log line, which ends the
     * chain without a dialog.
     */
    private fun startAdd(vo: LcdVOTemp, mac: String?, index: Int, device: Device) {
        if (isAdding) {
            if (mac != null) {
                val macStr = MacFormatUtils.macAddressToMacForLowerCase(mac)
                // Only the two NANOLINK protocol types map to a code that is sent to the server;
                // any other type is recorded as failed before any request is made.
                val nanoType = when (device.protocolType) {
                    ProtocolType.NANOLINK -> 7
                    ProtocolType.NANOLINK_ENCRYPT -> 8
                    else -> {
                        eLog("不支持的设备类型：${device.protocolType}, MAC：$macStr")
                        vo.isAddSuccess = false
                        // Returns at once so the launch below does not run for this device.
                        nextStep(index)
                        return
                    }
                }

                // nextStep is called from this coroutine on the main thread, as the chain ends in
                // the result dialog. Only a response code of exactly 200 counts as success; any
                // other code leaves the entry marked failed.
                lifecycleScope.launch(Dispatchers.Main) {
                    val callback = viewModel.addEslLabel(macStr, nanoType)
                    if (callback.code == 200) {
                        eLog("设备添加成功：$macStr, type=$nanoType")
                        vo.isAddSuccess = true
                    } else {
                        eLog("设备添加失败：$macStr, type=$nanoType, 原因：${callback.msg}")
                        vo.isAddSuccess = false
                    }
                    nextStep(index)
                }
            } else {
                eLog("获取MAC失败：${device.deviceName}")
                vo.isAddSuccess = false
                nextStep(index)
            }
        } else {
            // nextStep is not called, so the remaining entries are never processed and no summary
            // is shown.
            eLog("收到结果，但是配置已经结束，忽略：${device.deviceName}")
        }
    }

}
