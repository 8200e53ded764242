/*
 * Shows a paged, searchable list of data items and handles a tapped item according to the
 * "type_operation" argument: it either opens a modify screen or hands the item back to the caller
 * as a fragment result. On creation it fetches dynamic field definitions and gives them to the
 * adapter and both view models. Only if that succeeds does it start the first paging load. Reloads
 * come from a swipe, search input debounced by one second, a barcode scan result or a
 * RefreshDataListEvent, and each goes through onRefresh, which cancels the previous collecting
 * job. A load-state listener switches between the list, the empty view and the swipe indicator,
 * and onDestroyView removes it along with any pending search callbacks.
 */
package com.melrelix.esl.clientv3.ui.fragment

import a5.ClickListenerWrapper
import a5.ItemActionListener
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import b5.ActivityHelper
import b5.LogUtil
import b5.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentDataListBinding
import com.melrelix.esl.clientv3.entity.RefreshDataListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.DataListAdapter
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.clientv3.vm.DataViewModel
import com.melrelix.esl.network.response.DataItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataListFragment : BaseTagFragment(R.layout.fragment_data_list),
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var viewModel: DataViewModel
    private lateinit var dataTagViewModel: DataTagViewModel
    /**
     * Read in initView with a non-null assertion, so the fragment must be created with a
     * "type_operation" string argument or it throws.
     */
    private lateinit var type: String
    private val binding by FragmentBindingDelegate(FragmentDataListBinding::class.java)
    private val adapter = DataListAdapter()
    /**
     * Main-looper handler used for the search debounce; onDestroyView clears all of its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Coroutine currently collecting the paging flow; each refresh cancels it and replaces it.
     */
    private var refreshJob: Job? = null
    /**
     * Holds the exact lambda instance so onDestroyView can pass the same object to
     * removeLoadStateListener.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    private val searchWatcher = SearchTextWatcher()
    /**
     * Refreshes only while binding is non-null, so a delayed callback that fires after the view is
     * gone does nothing.
     */
    private val searchRunnable = Runnable {
        binding?.let {
            onRefresh()
        }
    }

    /**
     * On code 200 it pushes the field list to the adapter and both view models and returns true.
     * Otherwise it shows the server message, or a generic failure text if that message is empty,
     * and returns false, which stops initView from starting the first load.
     */
    private suspend fun getDynamicFieldResult(): Boolean {
        val response = viewModel.fetchFieldItem()
        if (response.code == 200) {
            adapter.setFieldList(response.items)
            viewModel.setFieldItems(response.items)
            dataTagViewModel.setFieldItems(response.items)
            return true
        } else {
            val message = if (!TextUtils.isEmpty(response.msg)) {
                response.msg
            } else {
                getString(R.string.net_request_failed)
            }
            ToastUtil.show(message)
            return false
        }
    }

    override fun initView(view: View) {
        viewModel = provideViewModel(DataViewModel::class.java)
        dataTagViewModel = provideViewModel(DataTagViewModel::class.java)
        type = requireArguments().getString("type_operation")!!
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.data_list)
        showProgress()
        // Only the plain data-list mode shows the bold "modify records" action in the title bar.
        if (type == "type_data_list") {
            val tvTitleRight = view.findViewById<TextView>(R.id.tv_title_right)
            tvTitleRight.setTextColor(getColorCompat(R.color.text_color_belong_title))
            tvTitleRight.setTypeface(null, Typeface.BOLD)
            tvTitleRight.visibility = View.VISIBLE
            tvTitleRight.text = getString(R.string.modify_records)
            tvTitleRight.setOnClickListener(ClickListenerWrapper { v -> onModifyRecordsClick(v) })
        }
        binding.refreshLayout.setOnRefreshListener(this)
        adapter.setItemClickListener(object : ItemActionListener<DataItemData> {
            override fun onItemClick(v: View, position: Int, data: DataItemData) {
                // "type_data_list" and "type_light_up" both store the item in dataTagViewModel and
                // open the modify screen, passing the mode on. "type_update_data" does not
                // navigate; it returns the item to the caller under request key "key_bind". Any
                // other mode ignores the tap.
                when (type) {
                    "type_data_list" -> {
                        dataTagViewModel.setDataItem(data)
                        ActivityHelper.hideSoftInput(requireActivity())
                        val bundle = Bundle()
                        bundle.putString("type_operation", "type_data_list")
                        navigateTo(R.id.action_dataListFragment_to_dataModifyFragment, bundle)
                    }

                    "type_update_data" -> {
                        setFragmentResult(
                            "key_bind",
                            bundleOf("key_update_data" to data)
                        )
                        dismissProgress()
                    }

                    "type_light_up" -> {
                        dataTagViewModel.setDataItem(data)
                        ActivityHelper.hideSoftInput(requireActivity())
                        val bundle = Bundle()
                        bundle.putString("type_operation", "type_light_up")
                        navigateTo(R.id.action_dataListFragment_to_dataModifyFragment, bundle)
                    }
                }
            }
        })
        RecyclerViewHelper.initRecyclerView(
            this,
            binding.rvData,
            adapter
        )
        // Reacts only to the refresh state. In the NotLoading and Error branches,
        // setEmptyListShown decides the final visibility, so an empty result shows the empty
        // container instead of the list.
        val listener: (CombinedLoadStates) -> Unit = { loadStates: CombinedLoadStates ->
            val refresh = loadStates.refresh
            when (refresh) {
                is LoadState.Loading -> {
                    binding.refreshLayout.isRefreshing = false
                    binding.rvData.visibility = View.GONE
                }

                is LoadState.NotLoading -> {
                    binding.rvData.visibility = View.VISIBLE
                    setEmptyListShown(adapter.itemCount == 0)
                }

                is LoadState.Error -> {
                    setEmptyListShown(adapter.itemCount == 0)
                    ToastUtil.show(getString(R.string.net_request_failed))
                }
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
        binding.searchScanBinding.searchInput.setHint(getString(R.string.search_data))
        binding.searchScanBinding.searchInput.addTextChangedListener(searchWatcher)
        val scanView = view.findViewById<ImageView>(R.id.iv_search_scan)
        scanView.setOnClickListener(ClickListenerWrapper { v -> onScanClick(v) })
        // Field definitions must load before the first page. If they fail, the list stays unloaded
        // until a swipe, search or event calls onRefresh.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            val isSuccess = getDynamicFieldResult()
            dismissProgressDelayed()
            if (isSuccess) {
                onRefresh()
            }
        }
    }

    private fun setEmptyListShown(isShow: Boolean) {
        LogUtil.e(this, "showEmptyList isShow?$isShow")
        if (isShow) {
            binding.emptyContainer.visibility = View.VISIBLE
            binding.rvData.visibility = View.GONE
        } else {
            binding.emptyContainer.visibility = View.GONE
            binding.rvData.visibility = View.VISIBLE
        }
    }

    private fun onModifyRecordsClick(v: View) {
        navigate(R.id.action_dataListFragment_to_modifyRecordsFragment)
    }

    private fun onScanClick(view: View) {
        checkCameraPermissionAndRun(ScanClickListener(this))
    }

    /**
     * Passed to checkCameraPermissionAndRun, which is given this listener to run. It starts the
     * scanner with request code 8000, the same code onActivityResult checks for.
     */
    private class ScanClickListener(private val fragment: DataListFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            fragment.startActivityForResult(
               Intent(
                    fragment.requireActivity(),
                    BarcodeScanningActivity::class.java
                ), 8000
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8000) {
            // Accepts either RESULT_OK or any non-null data. A missing scan extra sets the text to
            // "", which reloads the list unfiltered.
            if (resultCode == Activity.RESULT_OK || data != null) {
                // The watcher is detached while setText runs, so the programmatic change does not
                // queue a second, debounced refresh; onRefresh runs at once instead.
                binding.searchScanBinding.searchInput.removeTextChangedListener(searchWatcher)
                binding.searchScanBinding.searchInput.setText(data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: "")
                onRefresh()
                binding.searchScanBinding.searchInput.addTextChangedListener(searchWatcher)
            }
        }
    }

    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Debounce search input: refresh one second after the last change.
        override fun afterTextChanged(s: Editable?) {
            // Typing "abc" quickly posts the runnable three times, and each post cancels the
            // previous one, so a single refresh runs 1000 ms after "c".
            handler.removeCallbacks(searchRunnable)
            handler.postDelayed(searchRunnable, 1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback, including a queued searchRunnable.
        handler.removeCallbacksAndMessages(null)
        refreshJob?.cancel()
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
    }

    /**
     * Resets the adapter, then collects a new paging flow for the trimmed search text; for example
     * "  abc " queries "abc". collectLatest abandons submitData for older PagingData when a newer
     * one is emitted.
     */
    override fun onRefresh() {
        adapter.refresh()
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            viewModel.getDataPagingFlow(binding.searchScanBinding.searchInput.text.toString().trim()).collectLatest {
                adapter.submitData(it)
            }
        }
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop while the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDataListEvent(event: RefreshDataListEvent) {
        onRefresh()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events arriving while the fragment is stopped do
        // not trigger a refresh.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
