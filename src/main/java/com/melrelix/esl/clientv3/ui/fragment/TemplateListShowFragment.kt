/*
 * Shows a paged, searchable list of templates for one screen id and hands a tapped template back
 * to the caller as a fragment result. initView reads the arguments, wires the item click, the
 * load-state listener and a one-second debounced search box, then waits for the slide duration,
 * fetches dynamic fields and starts the first load. onRefresh is the single reload path, used by
 * the swipe gesture, the search debounce and startup. The main-looper handler is shared by the
 * search watcher and cleared in onDestroy.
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

import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import util.LogUtil
import util.ToastUtil

import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTemplateListBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.TagTemplateAdapter
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.initRecyclerView
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding
import com.melrelix.esl.network.response.TemplateGetData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TemplateListShowFragment: BaseTagFragment(R.layout.fragment_template_list), SwipeRefreshLayout.OnRefreshListener {

    private val handler = Handler(Looper.getMainLooper())
    private val binding: FragmentTemplateListBinding by FragmentBindingDelegate(FragmentTemplateListBinding::class.java)
    private val adapter = TagTemplateAdapter()
    /**
     * Holds the collection of the current paging flow, so each refresh cancels the previous one
     * and only one collection runs at a time.
     */
    private var refreshJob: Job? = null
    private lateinit var screenId: String
    /**
     * Passed both to getTemplates and to the adapter as the selected id; null when the argument is
     * absent.
     */
    private var bindTemplate: String? = null
    /**
     * Not used for loading; only echoed back unchanged in the result bundle.
     */
    private var bindTemplateS: String? = null
    /**
     * Defaults to 0 when the argument is missing; clicks on items whose templateType differs are
     * rejected.
     */
    private var templateType = 0
    private lateinit var viewModel: TagViewModel
    private lateinit var searchBinding: CommonIncludeSearchLayoutBinding

    /**
     * A single instance, so removeCallbacks in the text watcher can drop the pending reload before
     * reposting it.
     */
    private val searchRunnable = Runnable { runRefresh() }

    private fun runRefresh() {
        onRefresh()
    }

    /**
     * After each call exactly one of the empty layout and the list is visible.
     */
    private fun showEmptyList(isShow: Boolean) {
        LogUtil.e(this, "showEmptyList isShow? $isShow")
        if (isShow) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.rvTemplate.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.rvTemplate.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending search runnable so it cannot call onRefresh after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRefresh() {
        adapter.refresh()
        refreshJob?.cancel()
        // The search text is read when the coroutine starts, and collectLatest cancels submitData
        // for an older PagingData once a newer one is emitted.
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            val search = searchBinding.etSearchInput.text.toString().trim()
            viewModel.getTemplates(screenId, bindTemplate, search, templateType)
                .collectLatest { data ->
                    adapter.submitData(data)
                }
        }
    }

    override fun initView(view: View) {
        searchBinding = binding.includeSearch
        viewModel = createViewModel(TagViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.template_list)
        initToolbar()

        // The `!!` throws if "key_next_data" is missing; screenId must be set before any onRefresh
        // call.
        screenId = requireArguments().getString("key_next_data")!!
        bindTemplate = requireArguments().getString("key_bind_template")
        bindTemplateS = requireArguments().getString("KEY_BIND_TEMPLATE_S")
        templateType = requireArguments().getInt("key_template_type", 0)

        binding.refreshLayout.setOnRefreshListener(this@TemplateListShowFragment)
        adapter.setOnItemClickListener(object : ItemActionListener<TemplateGetData> {
            override fun onItemAction(view: View, position: Int, data: TemplateGetData) {
                // Example: opened with key_template_type 2, tapping an item with templateType 1
                // shows a toast and leaves the fragment open.
                if (data.templateType != templateType) {
                    ToastUtil.show(getString(R.string.template_type_mismatch))
                    return
                }
                // The caller receives the template under "key_update_template" together with
                // bindTemplateS, then this fragment is popped.
                setFragmentResult("KEY_SELECT_TEMPLATE", Bundle().apply {
                    putParcelable("key_update_template", data)
                    putString("KEY_BIND_TEMPLATE_S", bindTemplateS)
                })
                navigateBack()
            }
        })
        adapter.setSelectedDemoId(bindTemplate)

        initRecyclerView(binding.rvTemplate, adapter,
                itemDecoration = LinearItemDecoration(10f))

        adapter.addLoadStateListener { loadState ->
            LogUtil.e(this, "addLoadStateListener ${binding.refreshLayout.isRefreshing} loadState: $loadState")
            when (loadState.refresh) {
                is LoadState.Loading -> {
                    // The swipe spinner is turned off as soon as loading starts, and the list
                    // stays hidden until the load finishes.
                    binding.refreshLayout.isRefreshing = false
                    binding.rvTemplate.visibility = View.GONE
                }
                is LoadState.NotLoading -> {
                    binding.rvTemplate.visibility = View.VISIBLE
                    // A completed load with zero items shows the empty layout instead of the list.
                    showEmptyList(adapter.itemCount == 0)
                }
                is LoadState.Error -> showEmptyList(true)
            }
        }
        searchBinding.etSearchInput.hint = getString(R.string.search_template)
        // Debounce search input before reloading the list
        searchBinding.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacks(searchRunnable)
                // Example: typing "a" at 0 ms and "b" at 300 ms cancels the first post, so one
                // reload runs at 1300 ms with the text "ab".
                handler.postDelayed(searchRunnable, 1000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The first load waits for the slide duration, then fetches the dynamic fields behind a
        // loading indicator.
        lifecycleScope.launch(Dispatchers.Main) {
            val time = resources.getInteger(R.integer.slide)
            delay(time.toLong())
            showLoading()
            val templateField = viewModel.getDynamicFieldByTemplate()
            hideLoading()
            // A code other than 200 only shows its message; the list is still loaded by the
            // onRefresh call that follows.
            if (templateField.msgCode != 200) {
                ToastUtil.show(templateField.msg)
            }
            onRefresh()
        }
    }
}
