/*
 * Shows a paged, searchable list of templates for one screen and hands the chosen template back to
 * the caller as a fragment result. initView reads the screen id, the bound template and the
 * template type from the arguments. It then wires the item click handler and the search box, and
 * after a delay fetches dynamic fields before the first refresh. Each refresh resets the page
 * counter and loads through onLoadMore, which cancels any earlier load job so only the latest
 * request updates the list. Typing restarts a 500 ms timer that refreshes with the trimmed search
 * text.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import listener.ItemActionListener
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
import util.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagListragment
import com.melrelix.esl.clientv3.databinding.FragmentTemplateListNewBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.TemplateDialogAdapter2
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.TemplateGetData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TemplateListShowNewFragment : BaseTagListragment<TemplateDialogAdapter2>(R.layout.fragment_template_list_new) {
    private val binding by FragmentBindingDelegate(FragmentTemplateListNewBinding::class.java)
    private lateinit var viewModel: TagViewModel
    private var bindTemplate: String? = null
    private lateinit var screenId: String
    private var templateType: Int = 0
    private var bindTemplateS: String? = null
    private lateinit var etSearchInput: EditText
    private lateinit var searchInputCleanBtn: ImageView

    override fun createAdapter() = TemplateDialogAdapter2()

    override val recyclerViewId: Int
        get() = R.id.rv_list
    override val swipeRefreshViewId: Int
        get() = R.id.refresh_layout
    override val placeholderViewId: Int
        get() = R.id.fl_empty

    /**
     * Resetting the page counter first makes updateList treat the response as a first page, so it
     * replaces the list rather than appending to it.
     */
    override fun onRefresh() {
        pageCounter.reset()
        showLoadComplete()
        onLoadMore()
    }

    override fun onLoadMore() {
        // Cancelling the previous job keeps a slower, older response (for example an earlier
        // search word) from overwriting a newer one.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch(Dispatchers.Main) {
            getTemplateList()
        }
    }

    private suspend fun getTemplateList() {
        val searchWord = etSearchInput.text.toString().trim()
        val it = viewModel.listTemplates(
            screenId,
            bindTemplate,
            pageCounter.currentPage(),
            searchWord,
            templateType
        )
        // The refresh indicator is cleared for both successful and failed responses.
        isRefreshing = false
        if (it.code == 200) {
            updateList(it)
            updateLoadMoreState(it.totalPage)
        } else {
            showLoadError(it.msg)
        }
    }

    private fun updateList(it: BaseListResponse<TemplateGetData>) {
        // On the first page a null item list shows the placeholder through a count of 0. If no
        // template is bound and results exist, the first item is preselected.
        if (pageCounter.isFirstPage()) {
            if (it.items != null) {
                toggleContentVisibility(it.items!!.size)
                if (TextUtils.isEmpty(bindTemplate) && it.items!!.size > 0) {
                    adapter!!.setSelectedDemoId(it.items!![0].demoId)
                }
            } else {
                toggleContentVisibility(0)
            }
            adapter?.submitList(it.items)
        } else {
            // On later pages the items already shown are inserted before the new page, so 20 shown
            // plus 20 fetched submits a list of 40. A null page leaves the list unchanged.
            if (it.items != null) {
                val list = adapter?.items
                it.items!!.addAll(0, list!!.toMutableList())
                adapter?.submitList(it.items)
            }
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // The clean button shows only while there is text. Each edit removes the pending search
        // and posts it again, so a refresh runs only 500 ms after the last change.
        override fun afterTextChanged(text: Editable?) {
            searchInputCleanBtn.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            handler.removeCallbacks(searchRunnable)
            handler.postDelayed(searchRunnable, 500)
        }

    }

    private val searchRunnable = Runnable {
        onRefresh()
    }

    /**
     * Setting empty text fires the search watcher, so clearing the box also triggers a debounced
     * refresh.
     */
    private fun clearSearchInput(view: View) {
        etSearchInput.setText("")
    }

    override fun initView(view: View) {
        super.initView(view)
        etSearchInput = view.findViewById(R.id.et_search_input)
        searchInputCleanBtn = view.findViewById(R.id.search_input_clean_btn)
        viewModel = getViewModel(TagViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.template_list)
        initTitleBar()
        searchInputCleanBtn.setOnClickListener(ClickListenerWrapper { clearSearchInput(it) })

        // The screen id argument is required, and a missing value throws here.
        screenId = requireArguments().getString("key_next_data")!!
        bindTemplate = requireArguments().getString("key_bind_template")
        bindTemplateS = requireArguments().getString("KEY_BIND_TEMPLATE_S")
        templateType = requireArguments().getInt("key_template_type", 0)
        adapter!!.setOnItemClickListener(object : ItemActionListener<TemplateGetData> {
            override fun onItemAction(view: View, position: Int, item: TemplateGetData) {
                // An item whose template type differs from the requested type is rejected with a
                // toast instead of being returned.
                if (item.templateType != templateType) {
                    ToastUtil.show(getString(R.string.template_type_mismatch))
                } else {
                    // The result carries the selected item and passes bindTemplateS back unchanged
                    // to the caller.
                    setFragmentResult("KEY_SELECT_TEMPLATE", Bundle().apply {
                        putParcelable("key_update_template", item)
                        putString("KEY_BIND_TEMPLATE_S", bindTemplateS)
                    })
                    navigateBack()
                }
            }
        })
        // Highlights the currently bound template before loading. When bindTemplate is empty, the
        // first-page logic later selects the first item instead.
        adapter!!.setSelectedDemoId(bindTemplate)
        etSearchInput.hint = getString(R.string.search_template)
        etSearchInput.addTextChangedListener(searchTextWatcher)
        // The first load waits for the resource-defined delay. A failed dynamic-field request only
        // shows a toast, and the refresh still runs.
        lifecycleScope.launch {
            delay(resources.getInteger(R.integer.slide).toLong())
            val responseData = viewModel.getDynamicFieldByTemplate()
            if (responseData.msgCode != 200) {
                ToastUtil.show(responseData.msg)
            }
            onRefresh()
        }
    }

}
