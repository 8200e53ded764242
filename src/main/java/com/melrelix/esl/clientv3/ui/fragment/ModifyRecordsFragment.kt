/*
 * Shows a searchable, paged list of modify records and opens a record's detail screen when one is
 * tapped. Every load goes through onRefresh, which takes the trimmed search text, gets a paging
 * flow for it from DataViewModel and feeds it into the adapter. The swipe gesture, typing in the
 * search box and a delayed first load after initView all trigger onRefresh. The adapter's
 * load-state listener then switches between the list and the empty layout and closes the refresh
 * spinner and loading dialog. refreshJob and the main-thread handler hold the only pending work,
 * and both are cleared when the view is destroyed.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ItemActionListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import logging.LogUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentModifyRecordsBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.ModifyRecordListAdapter
import com.melrelix.esl.clientv3.util.initRecyclerView
import com.melrelix.esl.clientv3.vm.DataViewModel
import com.melrelix.esl.network.response.RecordItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ModifyRecordsFragment : BaseTagFragment(R.layout.fragment_modify_records),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in initView, so onRefresh must not run before initView has finished.
     */
    private lateinit var viewModel: DataViewModel
    private val handler = Handler(Looper.getMainLooper())
    private val binding by FragmentBindingDelegate(FragmentModifyRecordsBinding::class.java)
    private var refreshJob: Job? = null
    private val adapter = ModifyRecordListAdapter()
    /**
     * A single Runnable instance is kept so that removeCallbacks can find and drop the copy posted
     * earlier.
     */
    private val refreshRunnable: Runnable = Runnable { runRefresh() }

    private fun runRefresh() {
        onRefresh()
    }

    /**
     * The list and the empty layout are always given opposite visibilities.
     */
    private fun showEmptyList(isShow: Boolean){
        LogUtil.e(this,"showEmptyList isShow? $isShow")
        if (isShow){
            binding.emptyLayout.visibility = View.VISIBLE
            binding.srlRecords.visibility = View.GONE
        }else{
            binding.emptyLayout.visibility = View.GONE
            binding.srlRecords.visibility = View.VISIBLE
        }
    }

    /**
     * lifecycleScope follows the fragment, not its view, so the collecting job and any queued
     * debounce post are stopped here to keep them from touching the binding after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshJob?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The previous job is cancelled before the new one starts, so only one flow, built for the
     * latest search key, ever submits data to the adapter.
     */
    override fun onRefresh() {
        adapter.refresh()
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            val key = binding.includeSearch.etSearchInput.text.toString().trim()
            // collectLatest cancels a submitData still in progress when the flow emits newer
            // PagingData.
            viewModel.getRecordPagingFlow(key).collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    override fun initView(view: View) {
        viewModel = obtainViewModel(DataViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.modify_records)
        showLoadingDialog()
        binding.srlRecords.setOnRefreshListener(this)
        adapter.setListener(object : ItemActionListener<RecordItemData> {
            override fun onItemClick(view: View, position: Int, data: RecordItemData) {
                val args = Bundle()
                // The detail destination receives only the record id, under the key
                // "key_next_data".
                args.putString("key_next_data", data.id)
                navigateToDetail(R.id.action_modifyRecordsFragment_to_recordDetailFragment, args)
            }
        })
        val recyclerView = binding.rvRecords
        initRecyclerView(recyclerView, adapter)

        adapter.addLoadStateListener { loadState ->
            val showEmptyList = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            showEmptyList(showEmptyList)
            binding.srlRecords.visibility =
                if (binding.emptyLayout.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            if (loadState.source.refresh is LoadState.Loading){
            }else{
                // Any refresh state other than Loading, including an error, stops the swipe
                // spinner and closes the loading dialog that initView shows.
                binding.srlRecords.isRefreshing = false
                dismissLoadingDialog()
            }
        }
        binding.includeSearch.etSearchInput.hint = getString(R.string.search_data)
        binding.includeSearch.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Debounce search input before refreshing the list
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke drops the pending refresh and schedules a new one. If "abc" is
                // typed within a second, only one refresh runs, 1000 ms after the "c".
                refreshRunnable?.let {
                    handler.removeCallbacks(it)
                }
                handler.postDelayed(refreshRunnable, 1000)
            }
        })
        
        // The first load waits for the duration in the slide integer resource before calling
        // onRefresh. The dialog shown above stays open until the load-state listener sees the
        // refresh leave Loading.
        lifecycleScope.launch(Dispatchers.Main) {
        delay(resources.getInteger(R.integer.slide).toLong())
        onRefresh()}
    }
}
