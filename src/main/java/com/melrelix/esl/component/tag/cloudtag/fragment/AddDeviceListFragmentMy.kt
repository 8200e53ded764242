/*
 * Shows tags found by the global Bluetooth scan, lets the user filter them by MAC text, select
 * some or all of them, and register the selection through the view model in one batch. Scanning is
 * a polling loop on a main-thread Handler: startScan posts a StartGlobalScanEvent and then reads
 * GlobalScanDeviceUtil.mScanDeviceMap once a second into listBindData until the tick count runs
 * out. Search input stops that loop and, after a one-second debounce, re-filters the last snapshot
 * held in allScanList. Selection is kept as MAC strings in selectorIDs and resolved back to
 * TagModule objects only when the add button is pressed.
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
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import com.melrelix.common.util.Loggg
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.RefreshTagListEvent
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.AddDevicesAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentAddDevicesBinding
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.BLETool
import app.res2.StringResources
import com.melrelix.esl.component.tag.cloudtag.R.drawable as DrawableResources
import com.melrelix.common.util.DensityUtil
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Pull to refresh restarts the Bluetooth check and scan; the class itself is the refresh listener
 * set in initRecycleView.
 */
class AddDeviceListFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_add_devices),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned at the start of initView, so addBatchSingle relies on initView having run first.
     */
    lateinit var viewModel: TagViewModel

    /**
     * Every timer in this class posts here, so the runnables run on the UI thread and may touch
     * views directly.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    private val binding by FragmentBindingDelegate<TagFragmentAddDevicesBinding>(
        TagFragmentAddDevicesBinding::class.java
    )
    /**
     * True from startScan until cancelScan; the delayed search filter only runs while this is
     * false.
     */
    private var scanning: Boolean = false

    /**
     * Latest full scan snapshot. Search filtering, select-all and getSelectData all read from this
     * list, not from what the adapter is showing.
     */
    private var allScanList = ArrayList<TagModule>()
    private var filterList = ArrayList<TagModule>()
    /**
     * The adapter is built with the same filterList object, so clearing and refilling filterList
     * in place changes the list it was constructed with.
     */
    private val listAdapter = AddDevicesAdapter(filterList)

    private lateinit var tagSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var tagDevicesRecyclerView: RecyclerView
    private lateinit var listContentView: ConstraintLayout
    private lateinit var listEmptyView: LinearLayout
    private lateinit var etSearchInput: EditText
    private lateinit var ivSearchScan: ImageView
    private lateinit var searchInputCleanBtn: ImageView
    /**
     * Ticks of the polling loop since the last startScan; the loop ends once it passes 30.
     */
    private var oneTagCount: Int = 0
    /**
     * State of the select-all checkbox. Selecting or clearing single rows does not change it.
     */
    private var selectAll: Boolean = false

    private lateinit var scaningView: ImageView
    private lateinit var tvIng: TextView
    private var animationSet: AnimationSet? = null
    /**
     * Hold the pending runnables so stopDelayRun and stopFindOneTagOverTimeTimer can remove
     * exactly the last one posted.
     */
    private var delayRun: Runnable? = null
    private var findOneTagRunnable: Runnable? = null
    /**
     * Only read by disConnectTag.
     */
    private var clickESLDevice: TagModule? = null
    /**
     * Selected tags as MAC strings, kept in the order they were picked; shared with the adapter
     * through resetListSlector.
     */
    private var selectorIDs = ArrayList<String>()

    /**
     * Binds views, starts the spinner, wires search, list and buttons, then calls onRefresh to
     * kick off the first Bluetooth check.
     */
    override fun initView(view: View) {

        viewModel = initViewModel(TagViewModel::class.java)
        initToolBar(view)

        tagSwipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        tagDevicesRecyclerView = view.findViewById(R.id.tag_devices_recyclerView)
        listContentView = view.findViewById(R.id.list_contentView)
        listEmptyView = view.findViewById(R.id.list_empty_view)
        scaningView = view.findViewById(R.id.iv_ing)
        tvIng = view.findViewById(R.id.tv_ing)

        val search = view.findViewById<LinearLayout>(R.id.include_search_scan)
        etSearchInput = search.findViewById(R.id.et_search_input)
        ivSearchScan = search.findViewById(R.id.iv_search_scan)
        // The camera scan icon is hidden here, so its listener in initSearch only fires if the
        // icon is shown again.
        ivSearchScan.visibility = View.GONE
        searchInputCleanBtn = search.findViewById(R.id.search_input_clean_btn)

        // loadIng must run before startAnimation, because it creates the animationSet that is
        // started here and again in startScan.
        loadIng()
        scaningView.startAnimation(animationSet)
        initSearch()
        initRecycleView(view)

        binding.btnLabel.setOnClickListener(ClickProxy {
            val selectData = getSelectData()
            for (bean in selectData) {
                Loggg.e(bean.macAddress.toString())
            }
            // Sends only the selected MACs that are still present in allScanList.
            addBatchSingle(selectData)
        })

        binding.includeSearchScan.llSelect.setOnClickListener {
            selectAll()
        }
        onRefresh()
    }

    /**
     * Clears every pending handler post so no polling tick or debounced filter runs against views
     * that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        oneTagCount = 0
        scaningView.clearAnimation()
        mainThreadHandler.removeCallbacksAndMessages(null)
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
    }

    /**
     * Resolves each selected MAC against the current snapshot and keeps selection order. A
     * selected MAC missing from allScanList is dropped, and a MAC that appears twice in the
     * snapshot is returned twice.
     */
    private fun getSelectData(): ArrayList<TagModule> {
        val list = arrayListOf<TagModule>()
        for (value in selectorIDs) {
            for (device in allScanList) {
                val mac = device.macAddress
                if (!TextUtils.isEmpty(mac)) {
                    if (mac == value) {
                        list.add(device)
                    }
                }
            }
        }
        return list
    }

    /**
     * Adds the tags one after another and collects their MACs into success and fail lists, then
     * resets the selection and shows the summary dialog. An empty list makes no calls and shows
     * zero successes and zero failures.
     */
    private fun addBatchSingle(list: java.util.ArrayList<TagModule>) {
        val successList = ArrayList<String>()
        val failList = ArrayList<String>()
        showLoadingDialog()
        // addTag is awaited in turn inside the loop, so requests never overlap and the counts are
        // complete before the dialog opens.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                coroutineScope {
                    for (bean in list) {
                        // The MAC is lowercased before MacFormatUtils converts it, and the
                        // converted value is what is sent and listed in the dialog.
                        val mac = MacFormatUtils.macAddressToMac(bean.macAddress.lowercase(
                        ))
                        try {
                            val response = viewModel.addTag(mac)
                            if (response.code == 200) {
                                successList.add(mac)
                            } else {
                                failList.add(mac)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            failList.add(mac)
                        }
                    }
                }
                dismissLoadingDialog()
                binding.btnLabel.visibility = View.GONE
                // A new empty list is assigned instead of clearing the old one, and the adapter is
                // then pointed at it.
                selectorIDs = arrayListOf()
                listAdapter.resetListSlector(selectorIDs)
                // Tells other screens that the tag list changed.
                EventBus.getDefault().post(RefreshTagListEvent())
                showDiaglog(failList, successList)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dismissLoadingDialog()
                ToastUtil.showToast("批量添加失败: ${e.message}")
            }
        }
    }

    /**
     * Stops the spinner and both timers. Removing every callback also drops any pending debounced
     * search, which is why the watcher calls this before it posts a new one.
     */
    private fun cancelScan() {
        scanning = false
        scaningView.clearAnimation()
        scaningView.visibility = View.GONE
        tvIng.visibility = View.GONE
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
        mainThreadHandler.removeCallbacksAndMessages(null)
    }

    /**
     * BLETool reports the adapter state. When Bluetooth is off, the system enable prompt is opened
     * with request code 4. Other unlisted states do nothing.
     */
    private fun checkBluetooth() {
        val state = BLETool.checkBluetooth(requireActivity())
        when (state) {
            BluetoothState.BLE_NOT_SUPPORT -> Toast.makeText(
                context,
                "Not Support BLE",
                Toast.LENGTH_SHORT
            ).show()

            BluetoothState.BLUETOOTH_OFF -> startActivityForResult(
                Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                ), 4
            )

            BluetoothState.BLUETOOTH_ON -> {
                // Cancelling first keeps two polling loops from running at once when refresh is
                // pulled during a scan.
                cancelScan()
                startScan()
            }

            else -> {
            }
        }
    }

    /**
     * Disconnects the last clicked device through the manager when one is set.
     */
    private fun disConnectTag() {
        if (clickESLDevice != null) {
            MTValtaTiaManager.getInstance().disConnect(clickESLDevice!!.macAddress)
        }
    }

    private fun initRecycleView(view: View) {
        listAdapter.itemClickListener = object : OnItemClickListener<TagModule> {
            override fun onItemClick(view: View, position: Int, data: TagModule) {
                // A row tap toggles that tag's MAC in the selection.
                select(data.macAddress)
            }
        }

        setRecyclerView(
            tagDevicesRecyclerView,
            listAdapter,
            itemDecoration = LinearItemDecoration(1f, com.melrelix.esl.common.tag.R.color.fg_background)
        )

        tagSwipeRefreshLayout.setOnRefreshListener(this@AddDeviceListFragmentMy)
    }

    /**
     * Receives the barcode scanner result. The extra is normalised by ScanFormatUtils, and a
     * non-empty result goes into the search field, which triggers the watcher.
     */
    private val register =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val s = result.data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
                val mac = ScanFormatUtils.format(s)
                if (mac.isNotEmpty()) {
                    binding.includeSearchScan.etSearchInput.setText(mac)
                }
            }
        }


    /**
     * The scanner opens only after camera permission is granted; a denial does nothing.
     */
    val launcherPermissions: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        if (it) {
            register.launch(Intent(requireActivity(), BarcodeScanningActivity::class.java))
        }
    }

    private fun initSearch() {
        etSearchInput.addTextChangedListener(watcher)
        ivSearchScan.setOnClickListener(ClickProxy {
            launcherPermissions.launch(Manifest.permission.CAMERA)
        })
        searchInputCleanBtn.setOnClickListener(ClickProxy {
            etSearchInput.setText("")
            // Clearing the text also fires the watcher, which hides this button and refreshes the
            // list without a filter.
            com.blankj.utilcode.util.KeyboardUtils.showSoftInput(etSearchInput)
        })
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Every edit stops the scan and restarts a 1000 ms debounce. Typing "a", "a1", "a1b"
        // quickly leaves one pending filter run, 1000 ms after the last key.
        override fun afterTextChanged(editable: Editable?) {
            this@AddDeviceListFragmentMy.cancelScan()
            searchInputCleanBtn.visibility =
                if (editable == null || editable.length == 0) View.GONE else View.VISIBLE
            if (delayRun != null) {
                this@AddDeviceListFragmentMy.stopDelayRun()
            }
            // The scan stays stopped after typing; only refresh or a Bluetooth check starts it
            // again.
            this@AddDeviceListFragmentMy.startDelayRun(1000)
        }
    }

    private fun initToolBar(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(StringResources.add_label_device)
        setToolbarReturnIcon(true)
    }

    /**
     * Last RSSI seen per MAC, used to skip redraws for small signal changes. cancelScan does not
     * touch it, so values persist across scan rounds.
     */
    private val lastRssiMap: MutableMap<String, Int> = java.util.LinkedHashMap()

    /**
     * Redraws only when at least one device is new or its RSSI moved by more than 5. On the first
     * such device it stores every device's RSSI, replaces the snapshot, filters it by the search
     * text, sorts by signal and stops the loop.
     */
    private fun listBindData(dataList: ArrayList<TagModule>) {
        for (bean in dataList) {

            val mac = bean.macAddress
            val rssi = bean.rssi

            // Example: stored -60 and new -63 differ by 3, so the device is skipped; a new -66
            // differs by 6 and triggers a redraw.
            if (lastRssiMap[mac] != null && abs(rssi - lastRssiMap[mac]!!) <= 5) {
                continue
            }

            for (i in dataList) {
                lastRssiMap[i.macAddress] = i.rssi
            }

            // The old list is cleared before it is swapped for dataList, which is a fresh copy
            // made by the polling loop.
            allScanList.clear()
            allScanList = dataList
            filterList.clear()
            val input = etSearchInput.text.toString().trim()
            val it = allScanList.iterator()
            while (it.hasNext()) {
                val device = it.next()
                // A match is checked with and without colons, so "a1b2" matches
                // "AA:A1:B2:CC:DD:EE", whose colon-free form is "aaa1b2ccddee".
                if (!TextUtils.isEmpty(input)) {
                    val name = device.macAddress.lowercase()
                    val search = input.lowercase()
                    if (name.contains(search) || name.replace(":", "")
                            .contains(search)
                    ) {
                        filterList.add(device)
                    }
                } else {
                    filterList.add(device)
                }
            }
            // Strongest first: for -70 and -50 the comparator gives -50 - (-70) = 20, so -50 sorts
            // ahead.
            if (filterList.size > 1) {
                Collections.sort(
                    filterList
                ) { o1, o2 -> o2.rssi - o1.rssi }
            }
            listAdapter.updateData(filterList)
            tagDevicesRecyclerView.visibility =
                if (filterList.isEmpty()) View.GONE else View.VISIBLE
            break
        }
    }

    /**
     * Builds one endless linear rotation about the view's centre, 0 to 359 degrees per 1000 ms,
     * and stores it for reuse.
     */
    private fun loadIng() {
        val animationSet = AnimationSet(true)
        this.animationSet = animationSet
        val animation: Animation = RotateAnimation(
            0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.repeatCount = Animation.INFINITE
        animation.startOffset = 0
        animation.duration = 1000
        animationSet.interpolator = LinearInterpolator()
        animationSet.addAnimation(animation)
    }

    override fun onRefresh() {
        // The pull indicator is hidden at once; the scan spinner shows progress instead.
        tagSwipeRefreshLayout.isRefreshing = false
        // startBle comes from the base class and is given checkBluetooth as its callback.
        startBle(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkBluetooth()
            }
        })
    }

    private fun onItemClick(position: Int, data: TagModule) {
    }

    /**
     * Toggles one MAC and shows the add button only while something is selected.
     */
    private fun select(value: String) {

        if (selectorIDs.contains(value)) {
            selectorIDs.remove(value)
        } else {
            selectorIDs.add(value)
        }
        binding.btnLabel.visibility = if (selectorIDs.size > 0) View.VISIBLE else View.GONE
        listAdapter.resetListSlector(selectorIDs)
    }

    private fun selectAll() {
        if (!selectAll) {
            selectAll = true
            binding.includeSearchScan.imgSelect.background =
                ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_s)
            // Adds every tag in the full snapshot, including rows hidden by the current search,
            // and skips MACs already selected.
            for (device in allScanList) {
                val value = device.macAddress
                if (!selectorIDs.contains(value)) {
                    selectorIDs.add(value)
                }
            }
        } else {
            selectAll = false
            binding.includeSearchScan.imgSelect.background =
                ContextCompat.getDrawable(requireActivity(), DrawableResources.vector_drawable_cb2_n)
            // Unchecking clears all selections, including ones made by tapping rows.
            selectorIDs.clear()
        }

        binding.btnLabel.visibility = if (selectorIDs.size > 0) View.VISIBLE else View.GONE

        listAdapter.resetListSlector(selectorIDs)
    }

    /**
     * Modal result dialog listing the success and fail counts, with the failed MACs shown as
     * labels. Its button closes the dialog and leaves the screen.
     */
    private fun showDiaglog(failList: java.util.ArrayList<String>, successList: java.util.ArrayList<String>) {
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.tag_layout_batch_add_view) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val tvSuccess = dialog!!.customView.findViewById<TextView>(R.id.tv_success)
                val tvFail = dialog.customView.findViewById<TextView>(R.id.tv_fail)
                val mLabels = dialog.customView.findViewById<LabelsView>(R.id.labels)
                val scrollView = dialog.customView.findViewById<ScrollView>(R.id.scrollView)

                val success = String.format(
                    resources.getString(StringResources.batch_add_success),
                    successList.size
                )
                val fail = String.format(
                    resources.getString(StringResources.batch_add_fail),
                    failList.size
                )
                tvSuccess.text = success
                tvFail.text = fail

                mLabels.maxWords = 0

                if (failList.size == 0) {
                    mLabels.visibility = View.GONE
                    scrollView.visibility = View.GONE
                } else {

                    scrollView.visibility = View.VISIBLE
                    val layoutParams = scrollView.layoutParams
                    // Scroll height grows with the failures: 1 to 2 give 30 dp, 3 to 4 give 60 dp,
                    // and 5 or more give 90 dp.
                    if (failList.size <= 2) {
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 30f)
                    } else if (failList.size <= 4) {
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 60f)
                    } else {
                        layoutParams.height = DensityUtil.dip2px(requireContext(), 90f)
                    }
                    scrollView.layoutParams = layoutParams

                    mLabels.visibility = View.VISIBLE
                    mLabels.setLabels(failList)
                    mLabels.setSelectType(LabelsView.SelectType.NONE)
                }
                val tvSet = dialog.customView?.findViewById<TextView>(R.id.tv_set2)
                tvSet!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        navigateUp()
                    }
                })
            }
        })
            .setCancelable(false)
            .setMaskColor(resources.getColor(com.melrelix.esl.common.tag.R.color.black30))
    }

    // Re-filters the scanned tags by the search text once the delay has passed
    private fun startDelayRun(time: Long = 30000) {
        // Only this latest runnable is kept; the watcher removes the previous one before posting
        // this.
        delayRun = Runnable {
            eLog(this, "delayRun")
            // Skipped while a scan is running, since the polling loop redraws the list itself.
            if (!scanning) {
                filterList.clear()
                val input = etSearchInput.text.toString().trim()
                if (!TextUtils.isEmpty(input)) {
                    val list = ArrayList<TagModule>()
                    for (bean in allScanList) {
                        val name = bean.macAddress.lowercase()
                        val search = input.lowercase()
                        if (name.contains(
                                search
                            ) || bean.macAddress.replace(":", "")
                                .lowercase()
                                .contains(
                                    input.lowercase()
                                )
                        ) {
                            list.add(bean)
                        }
                    }
                    // With a search term, filterList is replaced by a new list rather than
                    // refilled, and that new list is what goes to the adapter.
                    filterList = list
                } else {
                    for (device in allScanList) {
                        filterList.add(device)
                    }
                }
                // Sorted strongest RSSI first, as in listBindData.
                Collections.sort(
                    filterList
                ) { o1, o2 -> o2.rssi - o1.rssi }
                listAdapter.updateData(filterList)
                tagDevicesRecyclerView.visibility =
                    if (filterList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        mainThreadHandler.postDelayed(delayRun!!, time)
    }

    private fun stopDelayRun() {
        if (delayRun != null) {
            mainThreadHandler.removeCallbacks(delayRun!!)
        }
    }

    // 开始搜索带超时
    private fun startFindOneTagOverTimeTimer(time: Long = 30000) {
        // Each tick re-posts itself after 1000 ms. Ticks 1 to 30 redraw from the scan map, and
        // tick 31, about 31 s after startScan, stops the scan.
        findOneTagRunnable = Runnable {
            if (++oneTagCount > 30) {
                stopFindOneTagOverTimeTimer()
                oneTagCount = 0
                cancelScan()
            } else {
                // Copies the shared scan map values so the list handed on is separate from the
                // map.
                val dataList = GlobalScanDeviceUtil.mScanDeviceMap.values.toList()
                listBindData(java.util.ArrayList(dataList))
                startFindOneTagOverTimeTimer(1000)
            }
        }
        mainThreadHandler.postDelayed(findOneTagRunnable!!, time)
    }

    /**
     * Shows the spinner, resets the tick count and starts polling one second after requesting the
     * global scan.
     */
    private fun startScan() {
        scanning = true
        tvIng.visibility = View.VISIBLE
        scaningView.visibility = View.VISIBLE
        scaningView.startAnimation(animationSet)
        oneTagCount = 0
        EventBus.getDefault().post(StartGlobalScanEvent())
        startFindOneTagOverTimeTimer(1000)
    }

    /**
     * Removes only the most recently posted tick, which is the only one pending because each tick
     * schedules the next.
     */
    private fun stopFindOneTagOverTimeTimer() {
        if (findOneTagRunnable != null) {
            mainThreadHandler.removeCallbacks(findOneTagRunnable!!)
        }
    }

    interface onClickListener {
        fun onclick(mac: String?, screenId: String?, isDoubleSide: Boolean, firmwareVersion: String?)
        fun onclickScan()
    }
}
