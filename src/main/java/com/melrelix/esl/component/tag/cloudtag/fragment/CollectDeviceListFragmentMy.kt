/*
 * Lists nearby tags found by a global BLE scan, lets the user filter them by MAC, pick some, and
 * export the picked MACs to an Excel sheet. A refresh checks Bluetooth and starts a scan: it posts
 * a StartGlobalScanEvent, then polls GlobalScanDeviceUtil.mScanDeviceMap once a second on the main
 * handler for about thirty ticks. Each snapshot passes through an RSSI debounce into allScanList
 * and the adapter's filterList. Typing in the search box stops the scan and re-filters a second
 * later, and the barcode scanner fills that box. Selected MACs live in selectorIDs and are
 * resolved against allScanList; once permissions are granted they are written on a worker thread,
 * then a share dialog opens.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.Manifest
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

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melrelix.common.bean.ExcelItem
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.listener.OnExcelResultListener
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.AddDevicesAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentCollectDevicesBinding
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.melrelix.esl.xml.ExcelUtil
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.BLETool
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

import app.res2.StringResources

import com.melrelix.esl.component.tag.cloudtag.R.drawable as DrawableResources

import org.greenrobot.eventbus.EventBus

import java.util.Locale

import kotlin.math.abs

/**
 * Acts as its own pull-to-refresh listener, so a swipe and the first view setup both go through
 * onRefresh.
 */
class CollectDeviceListFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_collect_devices),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Ticks of the one-second poll since the scan started; past 30 the scan is stopped, and
     * startScan and onDestroyView reset it to 0.
     */
    private var oneTagCount = 0

    private lateinit var tagSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var tagDevicesRecyclerView: RecyclerView
    private lateinit var listContentView: ConstraintLayout
    private lateinit var listEmptyView: LinearLayout
    private lateinit var scaningView: ImageView
    private lateinit var tvIng: TextView

    private lateinit var etSearchInput: EditText
    private lateinit var ivSearchScan: ImageView
    private lateinit var searchInputCleanBtn: ImageView

    /**
     * Infinite rotation built by loadIng; null until loadIng runs in initView.
     */
    private var animationSet: AnimationSet? = null

    /**
     * One handler carries both the poll and the delayed filter, so cancelScan can drop both with
     * removeCallbacksAndMessages(null).
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    private val binding: TagFragmentCollectDevicesBinding by FragmentBindingDelegate(TagFragmentCollectDevicesBinding::class.java)

    private var clickESLDevice: TagModule? = null


    /**
     * Latest accepted scan snapshot, unfiltered; selection and select-all work on this list, not
     * on the rows shown.
     */
    private var allScanList = ArrayList<TagModule>()
    /**
     * Rows currently shown: allScanList narrowed by the search text and sorted by RSSI, strongest
     * first. The adapter is built around this list and is handed the current instance through
     * updateData.
     */
    private var filterList = ArrayList<TagModule>()
    private val listAdapter = AddDevicesAdapter(filterList)

    /**
     * Selected MACs in the order they were picked; select and selectAll keep each MAC at most
     * once.
     */
    private val selectorIDs = ArrayList<String>()

    /**
     * Last accepted RSSI per MAC, used by listBindData to skip snapshots that barely changed.
     */
    private val lastRssiMap = mutableMapOf<String, Int>()
    private var findOneTagRunnable: Runnable? = null

    /**
     * True from startScan until cancelScan; the delayed filter does nothing while it is set.
     */
    private var scanning = false

    private var selectAll = false

    private var delayRun: Runnable? = null


    /**
     * A non-empty formatted scan value is written into the search box, whose watcher then stops
     * the scan and filters the list by it. An empty or cancelled result leaves the box alone.
     */
    private val register =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 扫码回传结果
                val data = result.data
                var res = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
                val sequence = ScanFormatUtils.format(res)
                if (sequence.length > 0) {
                    binding.etSearchInput.setText(sequence)
                }
            }
        }

    /**
     * Asks for camera access first; the scanner screen opens only when it is granted, and a
     * refusal does nothing.
     */
    val launcherPermissions: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                //去启动一个自定义的扫码页面
                register.launch(Intent(requireActivity(), BarcodeScanningActivity::class.java))
            }
        }

    interface onClickListener {
        fun onclick(mac: String, screenId: String, isDoubleSide1: Boolean, firmwareVersion1: String)

        fun onclickScan()
    }

    /**
     * Views are looked up before loadIng builds the animation, and the animation must exist before
     * startAnimation. onRefresh comes last so the first scan starts once the list and listeners
     * are in place.
     */
    override fun initView(view: View) {
        initToolBar(view)

        tagSwipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        tagDevicesRecyclerView = view.findViewById(R.id.tag_devices_recyclerView)

        listContentView = view.findViewById(R.id.list_contentView)
        listEmptyView = view.findViewById(R.id.list_empty_view)

        scaningView = view.findViewById(R.id.iv_ing)
        tvIng = view.findViewById(R.id.tv_ing)

        val includeSearch = view.findViewById<LinearLayout>(R.id.include_search_scan)
        etSearchInput = includeSearch.findViewById(R.id.et_search_input)
        ivSearchScan = includeSearch.findViewById(R.id.iv_search_scan)
        searchInputCleanBtn = includeSearch.findViewById(R.id.search_input_clean_btn)

        loadIng()

        scaningView.startAnimation(animationSet)

        initSearch()

        initRecycleView(view)


        binding.btnLabel.setOnClickListener(ClickProxy {
            getPermission(getSelectData())
        })

        binding.llSelect.setOnClickListener {
            selectAll()
        }

        onRefresh()
    }


    /**
     * Stopping the scan first also stops the poll that would otherwise keep rebuilding the list
     * during the export. Each given tag becomes one row with its MAC in the third field and the
     * first two empty.
     */
    private fun addBatchSingle(list: ArrayList<TagModule>) {

        cancelScan()

        var string = getString(StringResources.exporting)
        showLoadingDialog(string)

        // A separate Handler on the main looper: cancelScan and onDestroyView clear only
        // mainThreadHandler, so the export callback posted here survives them.
        var handler = Handler(Looper.getMainLooper())

        val listExcelItem = ArrayList<ExcelItem>()
        for (item in list) {
            listExcelItem.add(ExcelItem("", "", item.macAddress))
        }

        val sheetTitle = getString(StringResources.label_mac_address)
        val hostActivity = requireActivity()
        // The Excel write runs off the main thread; the sheet title, the item list and the
        // activity are read beforehand on the main thread and captured.
        val thread = Thread(Runnable {
            ExcelUtil.onWriteDataExcel2(sheetTitle, "Cloud Tag", hostActivity, listExcelItem, object : OnExcelResultListener {
                override fun showContextDialog(path: String?, msg: String?) {
                    handler.post(Runnable {
                        // The result can arrive after the fragment is detached, when getString
                        // would throw, so the dialog is skipped then.
                        if (!isAdded) return@Runnable
                        val string = getString(StringResources.saved_to_path, path)
                        exportSuccess(path, string)
                    })
                }
            })
        })

        thread.start()

    }

    /**
     * Closes the loading dialog and offers to share the written file; msg is asserted non-null,
     * and path is passed to ExcelUtil.share as it is.
     */
    internal fun exportSuccess(path: String?, msg: String?) {
        dismissLoadingDialog()

        showMessageDialog(
            getString(StringResources.export_success),
            msg!!, getString(StringResources.share), getString(StringResources.close1), false,
            object : OnDialogButtonClickListener<MessageDialog> {
                override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                    // The share button hands the file to ExcelUtil.share with the app's
                    // FileProvider authority, then closes the dialog.
                    ExcelUtil.share("com.melrelix.esl.clientv3.fileProvider", path, requireActivity())
                    dialog?.dismiss()
                    return true
                }
            }
        )
    }


    /**
     * On API 33 and up the three media permissions replace the storage pair, and camera is
     * requested either way. The export starts only when every permission is granted; any denial
     * ends here after PermissionX's own dialogs.
     */
    private fun getPermission(list: java.util.ArrayList<TagModule>) {

        val permissions = ArrayList<String>()


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO)
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        permissions.add(Manifest.permission.CAMERA)

        PermissionX.init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope: ExplainScope, deniedList: List<String>, beforeRequest: Boolean ->
                val message = getString(StringResources.applied_permission)
                val p = getString(StringResources.open_p)
                scope.showRequestReasonDialog(deniedList, message, p, getString(StringResources.cancel))
            }.onForwardToSettings { scope: ForwardScope, deniedList: List<String> ->
                val message = getString(StringResources.application_settings)
                val system = getString(StringResources.system_settings)
                scope.showForwardToSettingsDialog(deniedList, message, system, getString(StringResources.cancel))
            }.request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    addBatchSingle(list)
                }
            }
    }


    private fun initToolBar(view: View) {
        val title = view.findViewById<TextView>(R.id.tv_title)
        title.text = getString(StringResources.collect_label)
        setToolbarReturnIcon(true)
    }

    private fun initSearch() {
        // Each edit triggers the watcher, which stops the scan and schedules a filter.
        etSearchInput.addTextChangedListener(watcher)

        ivSearchScan.setOnClickListener(ClickProxy {
            launcherPermissions.launch(Manifest.permission.CAMERA)
        })
        // Clearing the text also runs the watcher, so the full list comes back a second later; the
        // keyboard is reopened on the box.
        searchInputCleanBtn.setOnClickListener(ClickProxy { etSearchInput.setText("");com.blankj.utilcode.util.KeyboardUtils.showSoftInput(etSearchInput) })
    }

    private fun initRecycleView(view: View) {
        // A row tap toggles that tag's MAC in the selection.
        listAdapter.itemClickListener = object : OnItemClickListener<TagModule> {
            override fun onItemClick(view: View, position: Int, data: TagModule) {
                select(data.macAddress)
            }
        }
        setRecyclerView(
            tagDevicesRecyclerView, listAdapter,
            itemDecoration = LinearItemDecoration(1F, com.melrelix.esl.common.tag.R.color.fg_background))
        tagSwipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun onItemClick(position: Int, data: TagModule) {
    }

    /**
     * Toggles mac in selectorIDs, shows the export button only while something is selected, and
     * pushes the whole selection to the adapter.
     */
    private fun select(mac: String) {
        var isContain = false
        for (id in selectorIDs) {
            if (id == mac) {
                isContain = true;
            }
        }
        if (isContain) {
            selectorIDs.remove(mac)
        } else {
            selectorIDs.add(mac)
        }

        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        listAdapter.resetListSlector(selectorIDs)
    }

    /**
     * Turning on adds every MAC in allScanList, even rows hidden by the search; turning off clears
     * all picks, including ones made one by one.
     */
    private fun selectAll() {

        if (!selectAll) {
            selectAll = true
            binding.imgSelect.setBackground(ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_s))
            for (device in allScanList) {
                if (!selectorIDs.contains(device.macAddress)) {
                    selectorIDs.add(device.macAddress)
                }
            }

        } else {
            selectAll = false
            binding.imgSelect.setBackground(ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_n))
            selectorIDs.clear()
        }

        if (selectorIDs.size > 0) {
            binding.btnLabel.visibility = View.VISIBLE
        } else {
            binding.btnLabel.visibility = View.GONE
        }
        listAdapter.resetListSlector(selectorIDs)
    }

    /**
     * Debounce: each entry is compared with lastRssiMap, and the first entry that is new or moved
     * by more than 5 triggers a full rebuild, then the method returns. Example: last -60, now -64
     * gives 4 and is skipped; now -66 gives 6 and refreshes. If every entry is known and within 5,
     * nothing changes, even when the snapshot has fewer entries than before.
     */
    private fun listBindData(dataList: ArrayList<TagModule>) {
        //防舍不得 单品扫描自带一个去抖操作
        for (item in dataList) {
            val mac = item.macAddress
            val rssi = item.rssi
            val lastRssi = lastRssiMap[mac]
            if (lastRssi != null) {
                val diff = abs(rssi - lastRssi)
                if (diff <= 5) {
                    //一致不刷新
                    continue
                }
            }
            //重新赋值
            for (tagModule in dataList) {
                // All entries are recorded, not just the one that changed, so the next snapshot
                // compares against this one.
                lastRssiMap[tagModule.macAddress] = tagModule.rssi
            }
            //刷新
            allScanList.clear()
            // allScanList now refers to the snapshot passed in; the old list was emptied first.
            allScanList = dataList
            filterList.clear()
            val trim = etSearchInput.text.toString().trim()
            for (item in allScanList) {
                if (!TextUtils.isEmpty(trim)) {
                    // Case-insensitive substring match on the MAC with or without colons: for
                    // AA:BB:CC:DD:EE:FF, the input bb:cc matches the first form and bbcc the
                    // second.
                    if (item.macAddress.lowercase(Locale.ROOT).contains(trim.lowercase(Locale.ROOT))
                        || item.macAddress.replace(":", "").lowercase(Locale.ROOT).contains(trim.lowercase(Locale.ROOT))
                    ) {
                        filterList.add(item)
                    }
                } else {
                    filterList.add(item)
                }
            }

            // Sorted by RSSI, highest first; a single row needs no sort.
            if (filterList.size > 1) {
                filterList!!.sortByDescending { it.rssi }
            }
            listAdapter.updateData(filterList)
            tagDevicesRecyclerView.setVisibility(if (filterList.isEmpty()) View.GONE else View.VISIBLE)
            return
        }
    }

    /**
     * Resolves selected MACs to their current scan entries in selection order. A selected MAC no
     * longer in allScanList is dropped, and an empty selection yields an empty list.
     */
    private fun getSelectData(): ArrayList<TagModule> {
        val dataList = java.util.ArrayList<TagModule>()
        for (mac in selectorIDs) {
            for (data in allScanList) {
                var macAddress = data.macAddress
                if (!TextUtils.isEmpty(macAddress)) {
                    if (macAddress == mac) {
                        dataList.add(data);
                    }
                }
            }
        }
        return dataList
    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Stopping the scan first leaves scanning false, so the filter will run. The pending
        // filter is replaced, so only the last edit within a second is applied.
        override fun afterTextChanged(s: Editable?) {
            cancelScan()
            searchInputCleanBtn.visibility = if (s == null || s.length == 0) View.GONE else View.VISIBLE
            if (delayRun != null) {
                stopDelayRun()
            }
            startDelayRun(1000)
        }
    }


    // 开始过滤
    private fun startDelayRun(time: Long = 30000) {
        // Uses the same MAC match as listBindData, but applies it to allScanList as it stands,
        // with no RSSI check.
        delayRun = Runnable {
            eLog("delayRun")
            // While a scan runs, the poll rebuilds the list itself, so the filter steps aside.
            if (scanning) {
                return@Runnable
            }
            filterList.clear()

            val trim = etSearchInput.text.toString().trim()
            if (!TextUtils.isEmpty(trim)) {
                val newList = java.util.ArrayList<TagModule>()
                for (device in allScanList) {
                    if (device.macAddress.lowercase(Locale.ROOT).contains(trim.lowercase(Locale.ROOT))
                        || device.macAddress.replace(":", "").lowercase(Locale.ROOT).contains(trim.lowercase(Locale.ROOT))
                    ) {
                        newList.add(device)
                    }
                }
                // filterList becomes a new list here; the adapter receives it through updateData.
                filterList = newList
            } else {
                for (device in allScanList) {
                    filterList.add(device)
                }
            }

            // 按rssi降序排序
            filterList.sortWith { d1, d2 -> d2.rssi - d1.rssi }
            listAdapter.updateData(filterList)
            tagDevicesRecyclerView.setVisibility(if (filterList.isEmpty()) View.GONE else View.VISIBLE)
        }
        delayRun?.let { mainThreadHandler.postDelayed(it, time) }
    }

    private fun stopDelayRun() {
        delayRun?.let { mainThreadHandler.removeCallbacks(it) }
    }

    /**
     * 定时拉取扫描结果, 超过30次后停止扫描
     */
    private fun startFindOneTagOverTimeTimer(time: Long = 30000) {
        // Each tick reads the shared scan map. Ticks 1 to 30 poll and reschedule one second later;
        // tick 31 resets the count and cancels the scan, so a scan lasts about 31 seconds.
        findOneTagRunnable = Runnable {
            oneTagCount += 1
            if (oneTagCount > 30) { // 30S 超时关闭
                stopFindOneTagOverTimeTimer()
                oneTagCount = 0
                cancelScan()
                return@Runnable
            }
            val mScanDeviceMap = GlobalScanDeviceUtil.mScanDeviceMap
            eLog("mapmapmap=" + mScanDeviceMap.size)
            // A copy of the map's values, so later changes to the map don't alter the list passed
            // on.
            listBindData(ArrayList(mScanDeviceMap.values))
            startFindOneTagOverTimeTimer(1000)
        }

        findOneTagRunnable?.let { mainThreadHandler.postDelayed(it, time) }
    }

    /**
     * 关闭
     */
    private fun stopFindOneTagOverTimeTimer() {
        findOneTagRunnable?.let { mainThreadHandler.removeCallbacks(it) }
    }

    /**
     * Resets the scan flag and hides the spinner. removeCallbacksAndMessages(null) also drops any
     * other pending runnable on mainThreadHandler. It can be called when no scan runs and just
     * clears the same state again.
     */
    private fun cancelScan() {
        eLog("取消扫描")
        scanning = false
        scaningView.clearAnimation()
        scaningView.visibility = View.GONE
        tvIng.visibility = View.GONE
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
        mainThreadHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Asks the global scanner to start through EventBus and begins polling a second later;
     * checkBluetooth calls cancelScan first, so only one poll chain runs.
     */
    private fun startScan() {
        eLog("开启扫描")
        scanning = true
        tvIng.visibility = View.VISIBLE
        scaningView.visibility = View.VISIBLE
        scaningView.startAnimation(animationSet)
        oneTagCount = 0
        EventBus.getDefault().post(StartGlobalScanEvent())
        startFindOneTagOverTimeTimer(1000)
    }

    /**
     * Pending poll and filter runnables touch views, so they are removed along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        eLog("onDestroyView")
        oneTagCount = 0
        scaningView.clearAnimation()
        mainThreadHandler.removeCallbacksAndMessages(null)
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
    }

    /**
     * The swipe spinner stops at once, and the scan spinner shows progress instead; the Bluetooth
     * check runs inside the block passed to startBle.
     */
    override fun onRefresh() {
        tagSwipeRefreshLayout.isRefreshing = false
        startBle {
            checkBluetooth()
        }
    }

    /**
     * No BLE support shows a toast, and Bluetooth off asks the system to enable it with request
     * code 4. Bluetooth on restarts the scan, and any other state does nothing.
     */
    private fun checkBluetooth() {
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLE_NOT_SUPPORT -> {
                Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            }
            BluetoothState.BLUETOOTH_OFF -> {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4)
            }
            BluetoothState.BLUETOOTH_ON -> {
                cancelScan()
                startScan()
            }
            else -> {}
        }
    }

    /**
     * Disconnects clickESLDevice by MAC through the manager; with no device set it does nothing.
     */
    private fun disConnectTag() {
        val tagModule = clickESLDevice
        if (tagModule != null) {
            MTValtaTiaManager.getInstance().disConnect(tagModule.macAddress)
        }
    }

    /**
     * One full turn about the view's centre every 1000 ms with a linear interpolator; a repeat
     * count of -1 keeps it turning until clearAnimation.
     */
    private fun loadIng() {
        animationSet = AnimationSet(true)
        val rotateAnimation =
            RotateAnimation(0F, 359F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        val interpolator = LinearInterpolator();
        animationSet!!.setInterpolator(interpolator);
        animationSet!!.addAnimation(rotateAnimation);
    }

}
