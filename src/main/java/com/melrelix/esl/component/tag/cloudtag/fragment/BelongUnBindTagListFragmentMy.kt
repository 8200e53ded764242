/*
 * Shows the unbound tags returned by TagViewModel as a paged list, 20 per page, with
 * pull-to-refresh, an automatic trailing load-more footer and a MAC search box whose edits reload
 * page 1 after a debounce. onRefresh resets pageNum and isLastPage and calls requestData, which
 * replaces or appends items and moves pageNum forward only after a full page. On a V2 server a
 * global BLE scan can be started; a repeating handler task then copies signal strengths into the
 * listed items and re-sorts them while a search is active. initView must run before any refresh,
 * since onRefresh uses the lateinit helper and requestData uses viewModel.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.Constant
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.QuickAdapterHelper
import com.chad.library.adapter.base.loadState.LoadState
import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.melrelix.common.adapter.CustomLoadMoreAdapter
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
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
import com.melrelix.esl.component.tag.cloudtag.adapter.UnBindTagListAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagListBinding
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.utils.BLETool

import server.ServerVersionUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

class BelongUnBindTagListFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_tag_list), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var helper: QuickAdapterHelper
    private lateinit var viewModel: TagViewModel
    private val adapter = UnBindTagListAdapter()
    private val binding by FragmentBindingDelegate(TagFragmentTagListBinding::class.java)
    /**
     * One main-looper handler carries both the search debounce and the repeating RSSI poll, so
     * removeCallbacksAndMessages(null) stops both at once.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Reassigned on every poll tick, so it always holds the runnable that is currently pending,
     * which is what stopFindOneTagOverTimeTimer removes.
     */
    private var findOneTagRunnable: Runnable? = null
    /**
     * Next page to request: reset to 1 by onRefresh and incremented only after a successful page
     * of exactly pageSize items.
     */
    private var pageNum = 1
    private val pageSize = 20
    private var isLastPage = false
    private var et_number: EditText? = null

    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Each edit removes the pending delayRun and posts it again, so only the last keystroke
        // within Constant.SEARCH_WAIT_TIME triggers a reload. delayRun is declared below, but this
        // only runs after construction, by which time it is set.
        override fun afterTextChanged(s: Editable) {
            if (delayRun != null) mainThreadHandler.removeCallbacks(delayRun)
            mainThreadHandler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)
        }
    }

    private val delayRun = Runnable {
        if (null != binding) onRefresh()
    }

    private var scanning = false

    /**
     * Stops the debounce and the RSSI poll, then clears every other callback still queued on the
     * shared handler.
     */
    private fun cancelScan() {
        scanning = false
        stopDelayRun()
        stopFindOneTagOverTimeTimer()
        mainThreadHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Only BLUETOOTH_ON starts the scan directly; when Bluetooth is off the system enable dialog
     * is launched with request code 4.
     */
    private fun checkBluetooth() {
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLE_NOT_SUPPORT -> Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            BluetoothState.BLUETOOTH_OFF -> startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4)
            BluetoothState.BLUETOOTH_ON -> startScan()
            else -> {}
        }
    }

    /**
     * The server message is shown whatever the outcome, but the list reloads from page 1 only on
     * msgCode 200.
     */
    private fun delete(tagId: String) {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val responseMsgBean = viewModel.deleteTag(tagId)
            dismissLoadingDialog()
            ToastUtil.showToast(responseMsgBean.msg)
            if (responseMsgBean.msgCode == 200) {
                onRefresh()
            }
        }
    }

    /**
     * queryBind receives a callback that closes the loading dialog and navigates with the tag's
     * mac, screenSize and firmwareType; the returned code is handled after the call.
     */
    private fun pageJump(tagInfoItem: DoorTagInfoItem, type: String) {
        InputMethodUtil.hiddenSoftInput(requireActivity())
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            //查询是否绑定
            val responseMsgBean = viewModel.queryBind(tagInfoItem.mac) {
                dismissLoadingDialog()
                val args = bundleOf(
                    "mac" to tagInfoItem.mac,
                    "screenId" to tagInfoItem.screenSize,
                    "firmwareType" to tagInfoItem.firmwareType
                )
                when (type) {
                    "type_tag_unbind" -> navigate("/CloudTag_tag/TagUnbind", args)
                }
            }
            // Dismissed again here because the navigation callback may not have run, for example
            // on an error code.
            dismissLoadingDialog()
            when (responseMsgBean.msgCode) {
                // Code 1048577 is shown as a toast only for the unbind operation; 200 stays silent
                // and any other code is always shown.
                1048577 -> {
                    when (type) {
                        "type_tag_unbind" -> ToastUtil.showToast(responseMsgBean.msg)
                    }
                }

                200 -> {}
                else -> ToastUtil.showToast(responseMsgBean.msg)
            }
        }
    }

    private var searchJob: Job? = null
    private fun requestData(isRefresh: Boolean) {
        // Cancelling the previous request keeps a slow older response from being appended after a
        // newer refresh has replaced the list.
        searchJob?.cancel()
        val search = binding.includeSearchScan.etSearchInput.text.toString().trim()
        // The new endpoint is used only when there is search text and the server is V2; otherwise
        // the old endpoint gets the search text.
        val hasSearch = search.isNotEmpty() && ServerVersionUtil.isV2()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            // Clears the spinner as soon as the request starts, which also lets the load-more
            // footer's isAllowLoading return true again.
            binding.srlTag.isRefreshing = false

            val list: List<DoorTagInfoItem>
            val success: Boolean
            val msg: String?
            if (!hasSearch) {
                // 如果搜索为空或不是V2服务器检查，走旧流程
                val result = viewModel.getUnBindTagList(pageNum, pageSize, search)
                // A 200 response with an empty item list still counts as success and ends paging.
                success = result.code == 200 && null != result.items
                msg = result.msg
                list = result.items?.map {
                    DoorTagInfoItem().apply {
                        id = it.id
                        mac = it.mac
                        screenSize = it.screenSize
                        // Every item starts at -100 so that the first scanned RSSI, say -60 (a
                        // difference of 40), exceeds the 5-point threshold in
                        // updateListRssiFromMap.
                        rssi = -100
                        isOnline = it.isOnline
                        firmwareType = it.firmwareType
                        activekey = it.activekey
                        lastupdate = it.lastupdate
                    }
                } ?: emptyList()
            } else {
                // 走新流程
                val result = viewModel.getUnBindTagList_new(pageNum, pageSize, search)
                success = result.code == 200 && null != result.items
                msg = result.msg
                list = result.items?.map {
                    // Unlike the old flow, the returned items are modified in place and not
                    // copied.
                    it.rssi = -100
                    it
                } ?: emptyList()
            }

            if (success) {
                if (isRefresh) {
                    adapter.submitList(list)
                } else {
                    adapter.addAll(list)
                }

                showEmptyView(adapter.items.isEmpty())
                // For example, 20 items gives NotLoading(false) and pageNum 2, while 7 items marks
                // the last page and leaves pageNum unchanged.
                isLastPage = list.size < pageSize
                if (isLastPage) helper.trailingLoadState = LoadState.NotLoading(true)
                else helper.trailingLoadState = LoadState.NotLoading(false)
                if (!isLastPage) pageNum++
            } else {
                // In the Error state the footer's onFailRetry calls requestData(false) again with
                // the same pageNum.
                helper.trailingLoadState = LoadState.Error(Throwable(msg))
                ToastUtil.showToast(msg)
            }
            this@BelongUnBindTagListFragmentMy.eLog("现在数量：${adapter.items.size}")
        }
    }

    /**
     * Delivered on the main thread only while registered, which happens in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTagListEvent(refreshTagListEvent: RefreshTagListEvent) {
        eLog("refreshTagListEvent")
        onRefresh()
    }

    private fun showEmptyView(isEmpty: Boolean) {
        binding.flEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvTag.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * The runnable posts itself again every 1000 ms after running, so it keeps polling until it is
     * removed from the handler.
     */
    private fun startGetDatasOverTimeTimer(time: Long) {
        findOneTagRunnable = Runnable {
            val map = GlobalScanDeviceUtil.mScanDeviceMap
            updateListRssiFromMap(map)
            eLog("unbind 扫描结果：${map.size}")
            startGetDatasOverTimeTimer(1000)
        }
        mainThreadHandler.postDelayed(findOneTagRunnable!!, time)
    }

    private fun startScan() {
        scanning = true
        // The event goes to whatever subscribes to StartGlobalScanEvent; results are read from
        // GlobalScanDeviceUtil.mScanDeviceMap by the poll.
        EventBus.getDefault().post(StartGlobalScanEvent())
        startGetDatasOverTimeTimer(1000)
    }

    private fun stopDelayRun() {
        if (null != delayRun) mainThreadHandler.removeCallbacks(delayRun)
    }

    private fun stopFindOneTagOverTimeTimer() {
        if (null != findOneTagRunnable) {
            mainThreadHandler.removeCallbacks(findOneTagRunnable!!)
        }
    }

    /**
     * Acts only on a V2 server with search text. Items are matched by lowercase MAC, and an RSSI
     * is taken only when it moves more than 5: -62 to -60 is ignored, while -70 to -60 updates.
     * toMutableList copies the list but not the items, so the adapter's items change too before
     * the sorted list is resubmitted.
     */
    private fun updateListRssiFromMap(map: ConcurrentHashMap<String, TagModule>) {
        val copyList = adapter.items.toMutableList()
        val search = binding.includeSearchScan.etSearchInput.text.toString().trim()
        val hasSearch = ServerVersionUtil.isV2() && search.isNotEmpty()
        var allChanged = false

        // 处理过滤后的列表
        if (hasSearch) {
            copyList.forEachIndexed { index, item ->  // 使用过滤后的副本
                item.mac?.lowercase()?.let {
                    map[it]?.let { tagModule ->
                        val newRssi = tagModule.rssi
                        val oldRssi = item.rssi
                        // Ignoring small swings keeps the list from being re-sorted on every tick.
                        if (abs(oldRssi - newRssi) > 5) {
                            copyList[index].rssi = newRssi  // 更新原列表中的项
                            allChanged = true
                        }
                    }
                }
            }

            if (allChanged) {
                // 重新排序
                val sortedList = copyList.sortedByDescending { it.rssi }
                adapter.submitList(sortedList)
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts a scan result when the result is OK or when any data came back.
        if (requestCode == 8000 && (resultCode == Activity.RESULT_OK || data != null)) {
            val stringExtra = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
            val s = ScanFormatUtils.format(stringExtra)
            if (searchType == 0) {
                // The watcher is detached around setText so the debounce does not fire too;
                // onRefresh reloads straight away instead.
                binding.includeSearchScan.etSearchInput.removeTextChangedListener(watcher)
                binding.includeSearchScan.etSearchInput.setText(s)
                onRefresh()
                binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
            } else {
                et_number!!.setText(s)
            }
        }

    }

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView. refreshTagListEvent reloads page 1 on the
        // main thread.
        EventBus.getDefault().register(this)
        val ivTitleRight = view.findViewById<ImageView>(R.id.iv_title_right)
        // Throws if the fragment was opened without the type_operation argument.
        val type_operation = arguments?.getString("type_operation")!!
        eLog("BelongUnBindTagListFragment type is $type_operation")
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        adapter.canDelete = false
        when (type_operation) {
            "type_tag_unbind" -> tvTitle.setText(R.string.tag_unbind)
        }

        ivTitleRight.visibility = View.GONE
        setToolbarReturnIcon()
        binding.includeSearchScan.ivSearchScan.setOnClickListener(ClickProxy {
            // Calls the overload that takes a listener, not the private no-argument startScan; the
            // listener opens the barcode scanner with request code 8000.
            startScan(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    searchType = 0
                    val intent = Intent(requireActivity(), BarcodeScanningActivity::class.java)
                    startActivityForResult(intent, 8000)
                }
            })

        })

        binding.srlTag.setOnRefreshListener(this)

        setRecyclerView(binding.rvTag, adapter)
        adapter.itemClickListener = (object : com.melrelix.common.interfaces.OnItemClickListener<DoorTagInfoItem> {
            override fun onItemClick(view: View, position: Int, t: DoorTagInfoItem) {
                pageJump(t, type_operation)
            }
        })
        adapter.deleteClickListener = (object : com.melrelix.common.interfaces.OnItemClickListener<DoorTagInfoItem> {
            override fun onItemClick(view: View, position: Int, t: DoorTagInfoItem) {
                InputMethodUtil.hiddenSoftInput(requireActivity())
                // Deletion runs only after the user confirms the dialog.
                showCustomDialog(getString(R.string.tag_delete_msg)) { delete(t.id) }
            }
        })

        setRecyclerView(binding.rvTag, adapter)
        val loadMoreAdapter = CustomLoadMoreAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun onLoad() {
                    requestData(false)
                }

                override fun onFailRetry() {
                    requestData(false)
                }

                // Blocks load-more while the pull-to-refresh spinner is showing, so a page-1
                // reload and an append do not overlap.
                override fun isAllowLoading(): Boolean {
                    return !binding.srlTag.isRefreshing
                }
            })
            addLoadStateListener { previousState, currentState ->
                println("----------- previousState: $previousState   -   currentState: $currentState ")
            }
            isAutoLoadMore = true
        }
        // Must be built before the first onRefresh, which sets helper.trailingLoadState.
        helper = QuickAdapterHelper.Builder(adapter).setTrailingLoadStateAdapter(loadMoreAdapter).build()

        // The RecyclerView ends up with the helper's combined adapter, which adds the load-more
        // footer after the tag items.
        binding.rvTag.adapter = helper.adapter

        viewModel = initViewModel(TagViewModel::class.java)
        binding.includeSearchScan.etSearchInput.hint = getString(R.string.search_mac)
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
        lifecycleScope.launch(Dispatchers.Main) {
            // The first load waits for the delay in the slide integer resource.
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            onRefresh()
        }

        // On a V2 server the callback passed to startBle leads to checkBluetooth and, when
        // Bluetooth is on, to the scan.
        if (ServerVersionUtil.isV2()) {
            startBle(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    checkBluetooth()
                }
            })
        }
    }

    /**
     * Resets paging so that requestData(true) replaces the list with page 1.
     */
    override fun onRefresh() {
        pageNum = 1
        isLastPage = false
        helper.trailingLoadState = LoadState.None
        binding.srlTag.isRefreshing = true
        requestData(true)
    }

    private var searchType = 0

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Cancels any in-flight request and stops the debounce and RSSI poll so that nothing touches
     * the binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        searchJob?.cancel()
        mainThreadHandler.removeCallbacksAndMessages(null)
        cancelScan()
    }

}
