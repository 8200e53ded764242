/*
 * Shows a paged, searchable list of data items whose tap behaviour depends on the "type_operation"
 * argument. At startup it fetches dynamic field definitions into the adapter and ConstantData, and
 * it starts the first page load only if that fetch succeeds. Every reload goes through onRefresh,
 * which cancels the previous collection and feeds the view model's pager for the trimmed search
 * text into the adapter. Debounced typing, a barcode scan, swipe-to-refresh and
 * RefreshDataListEvent all call onRefresh. A tapped item is either placed in ConstantData before
 * the modify screen opens, or returned to the calling activity.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import com.melrelix.common.Constant
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.RefreshDataListEvent
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.DataListAdapter
import com.melrelix.esl.component.data.cloudtag.databinding.DataFragmentDataListBinding
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.scan.BarcodeScanningActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melrelix.common.R as BaseR
import com.melrelix.esl.common.tag.R as CommonRes

/**
 * Implements OnRefreshListener so the swipe layout calls onRefresh directly.
 */
class DataListFragmentMy : MyBaseTagFragment(R.layout.data_fragment_data_list), SwipeRefreshLayout.OnRefreshListener {

    private val binding by FragmentBindingDelegate<DataFragmentDataListBinding>(DataFragmentDataListBinding::class.java)

    private lateinit var dataTagViewModel: DataViewModel
    /**
     * Set once from "type_operation" in initView; it decides the title-bar action and what an item
     * tap does.
     */
    private lateinit var type: String
    /**
     * Holds the coroutine collecting the current pager, so a new search can cancel it before
     * starting another.
     */
    private var searchJob: Job? = null

    val listAdapter = DataListAdapter()

    /**
     * Uses the main looper so the debounced refresh runs on the UI thread and can read the search
     * box.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Each edit cancels the pending refresh and schedules a new one, so only the last edit
        // within Constant.SEARCH_WAIT_TIME triggers a reload; typing three letters quickly gives
        // one reload, not three.
        override fun afterTextChanged(s: Editable?) {
            // 移除之前的延迟任务
            delayRun?.let { handler.removeCallbacks(it) }
            // 1000ms 防抖
            handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)
        }
    }

    /**
     * Posted by the watcher; it runs the same reload as pull-to-refresh.
     */
    private val delayRun = Runnable {
        if (binding != null) {
            onRefresh()
        }
    }


    /**
     * 获取动态字段数据的方法
     * 1. 更新adapter数据
     * 2. 更新本地缓存数据
     *
     */
    private suspend fun getDynamicFieldResult(): Boolean {
        val dynamicResult = dataTagViewModel.getDynamicField()
        // Any code other than 200 counts as failure; the server message is shown if present,
        // otherwise a generic network error.
        if (dynamicResult.code != 200) {//失败
            val msg =
                if (!TextUtils.isEmpty(dynamicResult.msg)) dynamicResult.msg else getString(StringResources.net_request_failed)
            ToastUtil.showToast(msg)
            return false
        }

        // The adapter uses this field list for its items, which is why the first page load waits
        // for this call to succeed.
        listAdapter.fieldDataList = dynamicResult.items
        ConstantData.fieldDataList = dynamicResult.items
        ConstantData.fieldDataList = dynamicResult.items

        return true
    }

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView, so each created view has one matching
        // registration.
        EventBus.getDefault().register(this)

        dataTagViewModel = initViewModel(DataViewModel::class.java)
        // The !! makes a missing argument throw at once instead of leaving type uninitialized.
        type = requireArguments().getString("type_operation")!!

        view.findViewById<TextView>(BaseR.id.tv_title).text = getString(StringResources.data_list)
        setToolbarReturnIcon()

        // Only the plain data-list mode shows the modify-records link in the title bar.
        when{
            type == "type_data_list" ->{
                view.findViewById<TextView>(BaseR.id.tv_title_right).apply {
                    setTextColor(getColor(CommonRes.color.text_color_belong_title))
                    setTypeface(null, Typeface.BOLD)
                    visibility = View.VISIBLE
                    text = getString(StringResources.modify_records)
                    setOnClickListener (ClickProxy {
                        navigate("/CloudTag_data/ModifyRecord")
                    })
                }
            }
        }


        binding.srlData.setOnRefreshListener(this)
        listAdapter.itemClickListener = (object : OnItemClickListener<DataItemData> {
            override fun onItemClick(view: View, position: Int, data: DataItemData) {
                // For any other type value, a tap does nothing.
                when (type) {
                    "type_light_up" -> {
                        // The item is handed over through the shared ConstantData slot, not the
                        // bundle, so the modify screen reads it from there.
                        ConstantData.itemData = data
                        InputMethodUtil.hiddenSoftInput(requireActivity())//软键盘下弹回退
                        navigate("/CloudTag_data/Modify", bundleOf(
                            "type_operation" to "type_light_up"
                        ))
                    }


                    "type_data_list" -> {
                        ConstantData.itemData = data
                        InputMethodUtil.hiddenSoftInput(requireActivity())//软键盘下弹回退
                        navigate("/CloudTag_data/Modify", bundleOf(
                            "type_operation" to "type_data_list"
                        ))
                    }

                    "type_update_data" ->{
                        // In update mode, the tapped item is sent back as the "key_update_data"
                        // extra and the hosting activity finishes.
                        var intent = Intent()
                        intent.putExtra("key_update_data", data)
                        requireActivity().run {
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        })
        setRecyclerView(binding.rvData, listAdapter)
        // Loading hides the list and the swipe spinner, and NotLoading or an error shows either the
        // list or the empty view based on item count.
        listAdapter.addLoadStateListener { loadStates ->
            when (val refreshState = loadStates.refresh) {
                is LoadState.Loading -> {
                    binding.srlData.isRefreshing = false
                    binding.rvData.visibility = View.GONE
                }

                is LoadState.NotLoading -> {
                    binding.rvData.visibility = View.VISIBLE
                    showEmptyList(listAdapter.itemCount == 0)
                }

                else -> showEmptyList(listAdapter.itemCount == 0)
            }
        }
        binding.includeSearchScan.etSearchInput.hint = getString(StringResources.search_data)
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)

        view.findViewById<ImageView>(CommonRes.id.iv_search_scan).setOnClickListener (ClickProxy {
            // startScan receives the action to run; request code 8000 matches the check in
            // onActivityResult.
            startScan(View.OnClickListener {
                startActivityForResult(
                    Intent(requireActivity(), BarcodeScanningActivity::class.java),
                    8000
                )
            })
        })

        //处理数据
        lifecycleScope.launch(Dispatchers.Main) {
            // The loading dialog covers only the field fetch; on failure a toast is shown and no
            // page load starts.
            showLoadingDialog()
            val isSuccess = getDynamicFieldResult()
            dismissLoadingDialog()
            if (isSuccess) {
                onRefresh()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts the result when it is OK or when any data intent comes back; a missing scan
        // value becomes an empty search.
        if (requestCode == 8000 && (resultCode == Activity.RESULT_OK || data != null)) {
            // The watcher is detached while the text is filled, so setText does not also schedule
            // a debounced refresh; onRefresh is called once directly instead.
            binding.includeSearchScan.etSearchInput.removeTextChangedListener(watcher)
            binding.includeSearchScan.etSearchInput.setText(data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: "")
            onRefresh()
            binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Drops any pending debounced refresh so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null)
        searchJob?.cancel()
    }

    /**
     * Toggles the empty view and the list as opposites, so exactly one of them is visible.
     */
    private fun showEmptyList(isShow:Boolean){
        eLog(this, "showEmptyList isShow?" + isShow)
        if (isShow) {
            binding.flEmpty.visibility = View.VISIBLE
            binding.rvData.visibility = View.GONE
        } else {
            binding.flEmpty.visibility = View.GONE
            binding.rvData.visibility = View.VISIBLE
        }
    }

    override fun onRefresh() {
        // Asks the adapter to reload, then cancels the old collection and collects a new flow for
        // the current search text.
        listAdapter.refresh()
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            val search = binding.includeSearchScan.etSearchInput.text.toString().trim()
            dataTagViewModel.listDataPagers(search)
                .collectLatest {
                    listAdapter.submitData(it)
                }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Delivered on the main thread, so onRefresh can touch views; any RefreshDataListEvent reloads
     * with the current search text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDataListEvent(event: RefreshDataListEvent) {
        onRefresh()
    }
}
