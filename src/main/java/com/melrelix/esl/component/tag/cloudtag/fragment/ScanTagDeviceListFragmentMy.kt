/*
 * Shows a live, searchable list of nearby tags from the shared Bluetooth scan, and opens the
 * offline binding screen for a tag that belongs to the current store. A scan posts a global-scan
 * event, then a one-second main-thread timer copies the shared scan map into the list about thirty
 * times. Search text, typed or filled in from a barcode scan, filters by MAC address after a
 * one-second pause. Both timers run on one main-looper handler and must be stopped when the view
 * is destroyed. Tapping a row checks store ownership, and a positive answer leads to navigation.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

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
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.RefreshTaskListEvent
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.ScanDevicesAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentScanTagDevicesBinding
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.BLETool
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanTagDeviceListFragmentMy :
    MyBaseTagFragment(R.layout.tag_fragment_scan_tag_devices),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows currently shown, sorted by descending RSSI; the adapter is built on this same list
     * instance, and listBindData refills it in place.
     */
    private var filterList = arrayListOf<TagModule>()
    private val binding by FragmentBindingDelegate(TagFragmentScanTagDevicesBinding::class.java)

    /**
     * Handles the barcode scanner's result: on RESULT_OK it reads "KEY_SCAN_RESULT_VALUE",
     * normalises it with ScanFormatUtils, and writes it into the search field only if the result
     * is non-empty, which in turn triggers the debounced filter.
     */
    private val register = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data
            val result = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
            val formatResult = ScanFormatUtils.format(result)
            if (formatResult.isNotEmpty()) {
                binding.includeSearchScan.etSearchInput.setText(formatResult)

            }
        }
    }

    /**
     * Opens the barcode scanner only after the camera permission is granted; a denial does
     * nothing.
     */
    val launcherPermissions: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            register.launch(Intent(requireActivity(), BarcodeScanningActivity::class.java))
        }
    }


    /**
     * Assigned in initView, so it must not be used before the view is created.
     */
    private lateinit var tagViewModel: TagViewModel

    // 上一次的rssi值
    private val lastRssiMap = mutableMapOf<String, Int>()

    // 所有的列表数据
    private var allScanList = arrayListOf<TagModule>()


    /**
     * Runs both the debounce and the scan-poll runnables, so they touch the binding only on the
     * main thread.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    private val listAdapter = ScanDevicesAdapter(filterList)

    /**
     * Row chosen in onItemClick; bindTag dereferences it with !!, so it must be set before bindTag
     * runs.
     */
    private var clickTagModule: TagModule? = null

    /**
     * Pending search-debounce runnable, kept so that the next keystroke or cancelScan can remove
     * it.
     */
    private var delayRun: Runnable? = null

    /**
     * Pending scan-poll tick, kept so that stopFindOneTagOverTimeTimer can remove it.
     */
    private var findOneTagRunnable: Runnable? = null

    /**
     * Number of poll ticks in the current scan; startScan resets it to zero.
     */
    private var oneTagCount = 0

    /**
     * Store lookup result for the clicked tag; bindTag does nothing while it is null.
     */
    internal var tagInfo: TagInfoItem? = null

    /**
     * Hides the scanning indicator and removes any pending debounce and poll callbacks from the
     * handler.
     */
    internal fun cancelScan() {
        binding.scaningView.visibility = View.GONE
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
    }

    private val valtaTiaManager by lazy { MTValtaTiaManager.getInstance() }

    internal fun findKey(data:TagModule){
        lifecycleScope.launch(Dispatchers.Main){
            bindTag()
        }
    }

    /**
     * Builds the arguments for the offline bind screen from the lookup result and the clicked scan
     * record.
     */
    private fun bindTag(){
        tagInfo?.let {
            // Falls back to 0 when the record has no device info, then to its string form if
            // tagInfo has no screenSize.
            val screenId = clickTagModule!!.deviceInfo?.screenId ?: 0
            val isDoubleSide = clickTagModule!!.sides == 2
            val is5Side = clickTagModule!!.sides == 5
            // The sides count picks the layout: 2 sets isDoubleSide, 5 sets is5Side, and any other
            // value leaves both false.
            val bundle = bundleOf(
                Pair("mac", it.mac),
                Pair("macAddress", clickTagModule?.macAddress),
                Pair("screenId", it.screenSize ?: screenId.toString()),
                Pair("isDoubleSide", isDoubleSide),
                Pair("is5Side", is5Side),
                Pair("firmwareVersion", clickTagModule!!.deviceInfo?.firmwareVersion),
                Pair("productId", clickTagModule!!.deviceInfo?.productId),
                Pair("isOffLine", true)
            )
            navigate("/CloudTag_tag/TagBindNew", bundle)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registered here and unregistered only in onDestroy, so events can arrive while the view
        // is being rebuilt.
        EventBus.getDefault().register(this)
        tagViewModel = initViewModel(TagViewModel::class.java)


        initToolBar(view)
        // The scan starts only through checkBluetooth, which runs startScan only when Bluetooth is
        // on.
        startBle { checkBluetooth() }
        initSearch()
            initRecycleView(view)
    }

    /**
     * 初始化toolbar
     */
    private fun initToolBar(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.tag_offline)
        setToolbarReturnIcon()
    }

    private fun initSearch() {
        binding.includeSearchScan.etSearchInput.hint = getString(StringResources.search_mac)
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
        // The camera permission request runs inside the startScan block passed from the base
        // class.
        binding.includeSearchScan.ivSearchScan.setOnClickListener(ClickProxy { view ->
            startScan {
                launcherPermissions.launch(Manifest.permission.CAMERA)
            }
        })
        binding.includeSearchScan.searchInputCleanBtn.setOnClickListener(ClickProxy { view ->
            binding.includeSearchScan.etSearchInput.setText("")
        })
    }

    /**
     * 监听搜索框
     */
    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        // Debounces filtering: each edit removes the pending runnable and schedules a new one, so
        // typing "a1b2" quickly filters once, 1000 ms after the last key.
        override fun afterTextChanged(editable: Editable?) {
            binding.includeSearchScan.searchInputCleanBtn.visibility = if (editable.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (delayRun != null) {
                stopDelayRun()
            }
            startDelayRun(1000)
        }
    }

    private fun initRecycleView(view: View) {
        listAdapter.itemClickListener = object : OnItemClickListener<TagModule> {
            override fun onItemClick(view: View, position: Int, data: TagModule) {
                onItemClick(position, data)
            }
        }
        setRecyclerView(binding.tagDevicesRecyclerView, listAdapter, itemDecoration = LinearItemDecoration(10f, com.melrelix.esl.common.tag.R.color.bg_click_color))
        binding.tagSwipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Stores the row, shows a loader, and asks the view model whether the tag's MAC (converted by
     * MacFormatUtils) belongs to BaseApplication.storeId.
     */
    private fun onItemClick(position: Int, data: TagModule) {
        clickTagModule = data
        showLoadingDialog()

        lifecycleScope.launch(Dispatchers.Main) {
            // The callback receives the matching TagInfoItem and stops the scan before navigating,
            // so that no poll tick rewrites the list afterwards.
            tagViewModel.tagBelongStore(MacFormatUtils.macAddressToMac(data.macAddress)!!, BaseApplication.storeId, { tagInfoItem ->
                dismissLoadingDialog()
                tagInfo = tagInfoItem

                cancelScan()

                findKey(data)
            }).collect{ belongThisStore->
                dismissLoadingDialog()
                // Every emitted value dismisses the loader; only false shows the not-in-this-store
                // toast.
                if (!belongThisStore) {
                    ToastUtil.showToast(getString(StringResources.tag_device_not_belong_store))
                }
            }
        }
    }

    /**
     * Only BLUETOOTH_ON starts a scan; when Bluetooth is off the system enable dialog is requested
     * with code 4, and other states are ignored.
     */
    private fun checkBluetooth() {
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLUETOOTH_ON -> startScan()
            BluetoothState.BLUETOOTH_OFF -> startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4)
            BluetoothState.BLE_NOT_SUPPORT -> Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            else -> {
            }
        }
    }


    private var scanning = false
    private fun startScan() {
        eLog(this,"startScan11111111")
        binding.scaningView.visibility = View.VISIBLE
        // The counter resets before the first tick, so each scan gets a full thirty rounds of
        // polling.
        oneTagCount = 0
        EventBus.getDefault().post(StartGlobalScanEvent())

        startFindOneTagOverTimeTimer(1000)


    }

    /**
     * The spinner is cleared at once, because progress is shown by scaningView rather than by the
     * swipe layout.
     */
    override fun onRefresh() {
        cancelScan()
        binding.tagSwipeRefreshLayout.isRefreshing = false

        startBle {
            checkBluetooth()
        }
    }

    /**
     * Rebuilds the list only when some tag is new or its RSSI moved by more than 5, for example
     * -60 to -70; a change from -60 to -63 is ignored.
     */
    private fun listBindData(dataList: ArrayList<TagModule>) {
        for (d in dataList) {
            val screenId = d.sides
            val rssi = lastRssiMap[d.macAddress]
            if (rssi != null && abs(d.rssi - rssi) <= 5) {
                continue
            }
            // On the first changed tag, the RSSI of every tag is recorded, so the next comparison
            // is against this snapshot.
            for (e in dataList) {
                lastRssiMap[e.macAddress] = e.rssi
            }
            allScanList.clear()
            allScanList = dataList
            filterList.clear()

            // Matches the filter against the MAC both as is and with colons removed: "a1b2"
            // matches "AA:A1:B2:..." only through the colon-free form.
            val filterStr = binding.includeSearchScan.etSearchInput.text.toString().trim()

            dataList.forEach {
                val v =if( TextUtils.isEmpty(filterStr)){
                    true
                }else{
                    (it.macAddress.lowercase().contains(filterStr.lowercase()) || it.macAddress.replace(":","").lowercase().contains(filterStr.lowercase()))
                }

                if (v) {
                    filterList.add(it)
                }
            }

            if (filterList.size > 1) {
                filterList.sortByDescending {
                    it.rssi
                }
            }

            listAdapter.updateData(filterList)
            binding.listContentView.visibility = if (filterList.isEmpty()) View.GONE else View.VISIBLE
            binding.listEmptyView.visibility = if (filterList.isNotEmpty()) View.GONE else View.VISIBLE
            // The return makes the rebuild happen at most once per call, even if several tags
            // changed.
            return
        }
    }


    /**
     * Paired with the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each tick runs 1000 ms after the last; ticks 1 to 30 copy the shared scan map and
     * reschedule, and tick 31 (about 31 s) ends the scan.
     */
    private fun startFindOneTagOverTimeTimer(time: Long = 30000L) {
        findOneTagRunnable = Runnable {
            oneTagCount += 1
            if (oneTagCount > 30) {
                stopFindOneTagOverTimeTimer()
                oneTagCount = 0
                cancelScan()
            } else {
                val dataList = arrayListOf<TagModule>()
                // The values are copied into a new list, so that later changes to the shared map
                // do not alter this round's data.
                dataList.addAll(GlobalScanDeviceUtil.mScanDeviceMap.values)
                listBindData(dataList)
                startFindOneTagOverTimeTimer(1000)
            }
        }
        mainThreadHandler.postDelayed(findOneTagRunnable!!, time)
    }

    private fun stopFindOneTagOverTimeTimer() {
        findOneTagRunnable?.let { mainThreadHandler.removeCallbacks(it) }
    }

    /**
     * Delivered on the main thread, so it may touch the binding directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTaskListEvent(event: RefreshTaskListEvent) {
        // Clearing the field also schedules a debounced refilter through the watcher.
        binding.includeSearchScan.etSearchInput.setText("")
        onRefresh()
    }

    /**
     * Filters allScanList, the last snapshot taken by listBindData, without reading the scanner;
     * it is skipped while scanning is true.
     */
    private fun startDelayRun(time: Long = 30000L) {
        delayRun = Runnable {
            com.melrelix.common.util.eLog(this, "delayRun")
            if (scanning) {
                return@Runnable
            }
            filterList.clear()
            val filterStr = binding.includeSearchScan.etSearchInput.text.toString().trim()
            if (!TextUtils.isEmpty(filterStr)) {
                val arrayList = arrayListOf<TagModule>()
                allScanList.forEach {
                    if ((it.macAddress.lowercase().contains(filterStr.lowercase()) || it.macAddress.replace(":","").lowercase().contains(filterStr.lowercase()))){

                        arrayList.add(it)
                    }
                }
                filterList = arrayList
            } else {
                allScanList.forEach {
                    filterList.add(it)
                }
            }
            // Sorts by RSSI, highest first; for example -50 comes before -70.
            filterList.sortWith { o1: TagModule, o2: TagModule -> o2.rssi - o1.rssi }
            listAdapter.updateData(filterList)
            binding.listContentView.visibility = if (filterList.isEmpty()) View.GONE else View.VISIBLE
            binding.listEmptyView.visibility = if (filterList.isNotEmpty()) View.GONE else View.VISIBLE
        }
        mainThreadHandler.postDelayed(delayRun!!, time)

    }

    private fun stopDelayRun() {
        delayRun?.let {
            mainThreadHandler.removeCallbacks(it)
        }
    }

    /**
     * Removes both handler callbacks so that no runnable reaches the binding after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        oneTagCount = 0
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


}
