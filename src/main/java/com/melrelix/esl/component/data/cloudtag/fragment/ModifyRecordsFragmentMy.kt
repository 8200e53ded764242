/*
 * Shows a searchable, pull-to-refresh paged list of modification records and opens a record's
 * detail screen on tap. Every reload goes through onRefresh, which cancels the previous collection
 * job and collects a new pager stream for the trimmed search text into the adapter. Search edits
 * are debounced through a main-thread handler, and the first load waits for the slide animation
 * time. Both pending tasks are cancelled in onDestroyView.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import com.melrelix.common.Constant
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.ModifyRecordListAdapter
import com.melrelix.esl.component.data.cloudtag.databinding.DataFragmentModifyRecordsBinding
import com.melrelix.esl.network.response.RecordItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ModifyRecordsFragmentMy :
    MyBaseTagFragment(R.layout.data_fragment_modify_records),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned at the start of initView; onRefresh reads it, so no refresh can run before
     * initView.
     */
    private lateinit var viewModel: DataViewModel
    /**
     * Main-looper handler used only to debounce search input through delayRun; it is cleared in
     * onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    val listAdapter = ModifyRecordListAdapter()

    private val binding: DataFragmentModifyRecordsBinding by FragmentBindingDelegate(DataFragmentModifyRecordsBinding::class.java)
    /**
     * Current collection of the pager stream; onRefresh replaces it so that only one query feeds
     * the adapter at a time.
     */
    private var searchJob: Job? = null

    override fun initView(view: View) {
        viewModel = initViewModel(DataViewModel::class.java)
        view.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(StringResources.modify_records)
        setToolbarReturnIcon()
        binding.srlRecords.setOnRefreshListener(this)

        listAdapter.itemClickListener = (object : OnItemClickListener<RecordItemData> {
            override fun onItemClick(view: View, position: Int, data: RecordItemData) {
                val bundle = Bundle().apply {
                    // The record id is passed under this key, and RecordDetailFragmentMy reads the
                    // same key with a non-null assertion.
                    putString("key_next_data", data.id)
                }
                navigate("/CloudTag_data/RecordDetail", bundle)
            }
        })

        setRecyclerView(binding.rvRecords, listAdapter)

        listAdapter.addLoadStateListener {
            // The empty view shows only when the refresh finished without error and produced no
            // rows; while loading or after an error, the list stays visible.
            showEmptyList(it.refresh is LoadState.NotLoading && listAdapter.itemCount == 0)

            binding.srlRecords.isVisible = !binding.flEmpty.isVisible
            // Stops the spinner once the source refresh ends, whether it succeeded or failed.
            if (it.source.refresh !is LoadState.Loading) {
                binding.srlRecords.isRefreshing = false
            }
        }

        binding.includeSearch.etSearchInput.hint = getString(StringResources.search_data)

        binding.includeSearch.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Each edit cancels the pending search and reschedules it, so typing three
                // characters quickly triggers a single onRefresh, SEARCH_WAIT_TIME after the last
                // keystroke.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME);//发送消息
            }
        })
        // The initial load is deferred by the slide integer resource so it starts after the screen
        // transition; onRefresh is called directly rather than through the swipe gesture.
        lifecycleScope.launch(Dispatchers.Main) {
            // load the first page after the slide duration
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            onRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the collection and any queued debounced search, so onRefresh cannot read the
        // binding after the view is destroyed.
        searchJob?.cancel()
        handler.removeCallbacksAndMessages(null)

    }

    override fun onRefresh() {
        listAdapter.refresh()
        searchJob?.cancel()
        // Cancelling first matters: without it, an older query's collector would keep submitting
        // pages and could overwrite the results for the new search text.
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            // The text is read when the job starts and is trimmed, so "  ab " and "ab" run the
            // same query.
            val s = binding.includeSearch.etSearchInput.text.toString().trim()
            viewModel.listRecordsPagers(s).collectLatest {
                listAdapter.submitData(it)
            }
        }
    }

    private fun showEmptyList(isShow: Boolean) {
        eLog("showEmptyList isShow? $isShow")
        if (isShow) {
            binding.flEmpty.isVisible = true
            binding.srlRecords.isVisible = false
        } else {
            binding.flEmpty.isVisible = false
            binding.srlRecords.isVisible = true
        }
    }

    /**
     * Initialized at construction, so it exists before any text change reaches afterTextChanged;
     * removeCallbacks only cancels a post made with this same instance.
     */
    private val delayRun = Runnable { onRefresh() }
}
