/*
 * Shows a searchable, paged list of LCD templates for one screen and hands the tapped template
 * back to the previous screen as a fragment result. initView reads the arguments, wires the
 * adapter and the search box, and then, after a delay, loads dynamic fields and calls onRefresh.
 * onRefresh resets the page counter and calls onLoadMore, which cancels any running load and
 * starts getTemplateList in lifecycleScope. A first page replaces the list, and later pages are
 * appended after the items already shown. Each edit to the search text restarts a 500 ms timer
 * that refreshes through the same path.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagListragment
import com.melrelix.esl.clientv3.databinding.FragmentTemplateListLcdBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.LCDTemplateDialogAdapter
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.LCDTemplate
import listener.ClickListenerWrapper
import listener.ItemActionListener
import util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LCDTemplateListShowFragment : BaseTagListragment<LCDTemplateDialogAdapter>(R.layout.fragment_template_list_lcd) {
    private val binding by FragmentBindingDelegate(FragmentTemplateListLcdBinding::class.java)
    private lateinit var viewModel: TagViewModel

    private lateinit var screenId: String
    private var bindTemplate: String? = null
    private var bindTemplateS: String? = null

    private lateinit var searchInputCleanBtn: ImageView
    private lateinit var etSearchInput: EditText

    private var templateType = 0

    /**
     * Kept as one field so that removeCallbacks can cancel the exact instance posted earlier.
     */
    private val searchRunnable = Runnable {
        onRefresh()
    }

    /**
     * 查询模板信息
     */
    private suspend fun getTemplateList() {
        val searchKey = etSearchInput.text.toString().trim()
        val page = pageCounter.currentPage()
        // Search key and page are read on the calling thread before the query moves to the IO
        // dispatcher.
        val listResult = withContext(Dispatchers.IO) {
            viewModel.queryLCDTemplateList(screenId, bindTemplate, page, searchKey, templateType)
        }
        // Cleared before the code check, so the refresh indicator stops on both success and error.
        setRefreshing(false)
        if (listResult.code == 200) {
            showTemplateItems(listResult)
            updateLoadMoreState(listResult.totalPage)
        } else {
            showLoadError(listResult.msg)
        }
    }

    private fun showTemplateItems(listResult: BaseListResponse<LCDTemplate>) {
        if (pageCounter.isFirstPage()) {
            if (listResult.items != null) {
                toggleContentVisibility(listResult.items!!.size)
                // With no bound template, the first item of the first page becomes selected. For
                // example, if bindTemplate is null and three items arrive, items[0].demoId is
                // selected; otherwise the selection set in initView stays.
                if (TextUtils.isEmpty(bindTemplate) && listResult.items!!.size > 0) {
                    adapter!!.setSelectedDemoId(listResult.items!![0].demoId)
                }
            } else {
                toggleContentVisibility(0)
            }
            adapter?.submitList(listResult.items)
        } else {
            if (listResult.items != null) {
                val t = adapter?.items!!
                // The existing items are inserted at index 0 of the new page, so the submitted
                // list is the old items followed by the new ones. If a later page returns null
                // items, the list stays unchanged.
                listResult.items!!.addAll(0, t.toList())
                adapter?.submitList(listResult.items)
            }
        }
    }

    override fun onLoadMore() {
        // Cancelling the previous job stops an older page from landing after a newer refresh has
        // started.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            getTemplateList()
        }
    }

    override fun createAdapter(): LCDTemplateDialogAdapter {
        return LCDTemplateDialogAdapter()
    }

    override fun onRefresh() {
        // The counter is reset before loading, so getTemplateList sees the first page and replaces
        // the list instead of appending to it.
        pageCounter.reset()
        showLoadComplete()
        onLoadMore()
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            searchInputCleanBtn.visibility = if (editable.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Removing the pending callback and posting it again debounces input. For example,
            // three keystrokes 200 ms apart cause a single refresh, 500 ms after the last one.
            handler.removeCallbacks(searchRunnable)
            handler.postDelayed(searchRunnable, 500)
        }

    }

    override fun initView(view: View) {
        super.initView(view)
        searchInputCleanBtn = view.findViewById(R.id.search_input_clean_btn)
        etSearchInput = view.findViewById(R.id.et_search_input)
        viewModel = getViewModel(TagViewModel::class.java)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.template_list)
        initTitleBar()
        searchInputCleanBtn.setOnClickListener(
            ClickListenerWrapper {
                // Clearing the text goes through the watcher, which hides this button and
                // schedules a refresh.
                etSearchInput.setText("")
            }
        )

        // This argument is required; the !! throws if it is missing.
        screenId = requireArguments().getString("key_next_data")!!
        bindTemplate = requireArguments().getString("key_bind_template")
        bindTemplateS = requireArguments().getString("KEY_BIND_TEMPLATE_S")
        templateType = requireArguments().getInt("key_template_type", 0)

        adapter!!.setFieldItems(viewModel.getFieldItems())
        adapter!!.setItemClickListener(object : ItemActionListener<LCDTemplate> {
            override fun onItemAction(view: View, position: Int, data: LCDTemplate) {
                // A template whose type differs from the requested templateType is rejected with a
                // toast, and the fragment stays open.
                if (data.templateType != templateType) {
                    val tips = getString(R.string.template_type_mismatch)
                    ToastUtil.show(tips)
                    return
                }
                val result = Bundle().apply {
                    putParcelable("key_update_template", data)
                    // bindTemplateS is passed back unchanged, so the receiver gets it together
                    // with the chosen template.
                    putString("KEY_BIND_TEMPLATE_S", bindTemplateS)
                }
                setFragmentResult("KEY_SELECT_TEMPLATE", result)
                navigateBack()
            }
        })
        adapter!!.setSelectedDemoId(bindTemplate)

        etSearchInput.hint = getString(R.string.search_template)
        etSearchInput.addTextChangedListener(searchTextWatcher)
        lifecycleScope.launch {
            // Waits for the slide duration from the resources before any network work starts.
            delay(resources.getInteger(R.integer.slide).toLong())
            val dynamicResult = viewModel.getDynamicFieldByTemplate()
            // A failed dynamic-field call only shows a toast; the list is still refreshed.
            if (dynamicResult.msgCode != 200) {
                ToastUtil.show(dynamicResult.msg)
            }
            onRefresh()
        }
    }

    /**
     * These ids tell the base class which views to use for the empty placeholder, the list and the
     * swipe refresh.
     */
    override fun getPlaceholderViewId(): Int {
        return R.id.fl_empty
    }

    override fun getRecyclerViewId(): Int {
        return R.id.rv_list
    }

    override fun getSwipeRefreshViewId(): Int {
        return R.id.refresh_layout
    }
}
