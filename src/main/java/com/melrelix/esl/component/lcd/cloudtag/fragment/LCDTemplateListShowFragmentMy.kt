/*
 * Shows a paged, searchable list of LCD templates for one screen and hands the chosen template
 * back to the calling activity. Setup reads the fragment arguments, wires the adapter and search
 * box, waits for the slide delay, loads dynamic fields, then starts the first refresh. Each search
 * edit is debounced before onRefresh, which resets paging and calls request. request cancels any
 * running searchJob, so only the latest query's page reaches handlerData. handlerData replaces the
 * list on the first page and appends on later pages.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagListragment
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.adapter.LCDTemplateDialogAdapter
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentTemplateListLcdBinding
import com.melrelix.esl.component.lcd.cloudtag.util.LCDTemplateDataManager
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.LCDTemplate
import app.res2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 模板列表
 *
 */
class LCDTemplateListShowFragmentMy :
    MyBaseTagListragment<LCDTemplateDialogAdapter>(R.layout.lcd_fragment_template_list_lcd),
    SwipeRefreshLayout.OnRefreshListener {
    private val binding by FragmentBindingDelegate(LcdFragmentTemplateListLcdBinding::class.java)


    private lateinit var searchInputCleanBtn: ImageView

    private lateinit var etSearchInput: EditText
    private lateinit var viewModel: TagViewModel
    private lateinit var lcdViewModel: LCDViewModel

    private lateinit var screenId: String

    /**
     * Template id bound before opening. It goes to the adapter and to the query, where null is
     * sent as an empty string.
     */
    private var selectedTemplateId: String? = null
    /**
     * Not read here; it is only passed back unchanged in the result intent.
     */
    private var templateSelectSide: String? = null

    //模版类型
    private var templateType = 0

    override fun initView(view: View) {
        super.initView(view)
        searchInputCleanBtn = view.findViewById<ImageView>(R.id.search_input_clean_btn)
        etSearchInput = view.findViewById(R.id.et_search_input)
        viewModel = initViewModel(TagViewModel::class.java)
        lcdViewModel = initViewModel(LCDViewModel::class.java)

        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.template_list)
        setToolbarReturnIcon()
        searchInputCleanBtn.setOnClickListener(ClickProxy {
            etSearchInput.setText("")
        })
        // The screen id argument is required, and the `!!` throws if it is absent.
        screenId = requireArguments().getString("key_next_data")!!
        selectedTemplateId = requireArguments().getString("key_bind_template")
        templateSelectSide = requireArguments().getString("KEY_BIND_TEMPLATE_S")
        templateType = requireArguments().getInt("key_template_type", 0)
        listAdapter!!.fieldDataList = ConstantData.fieldDataList
        listAdapter!!.setOnItemClickListener(object : OnItemClickListener<LCDTemplate> {
            override fun onItemClick(view: View, position: Int, data: LCDTemplate) {

                // A template whose type differs from the requested templateType only raises a
                // toast, and the activity stays open.
                if (data.templateType != templateType) {
                    ToastUtil.showToast(getString(StringResources.template_type_mismatch))
                    return
                }
                // Only the id returned by the cache goes into the result, so the receiver must
                // fetch the template from LCDTemplateDataManager with it.
                val cacheId = LCDTemplateDataManager.cacheTemplateData(data)
                val intent = Intent()
                intent.putExtra("key_update_template_id", cacheId)
                intent.putExtra("KEY_BIND_TEMPLATE_S", templateSelectSide)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        })
        listAdapter!!.selectedTemplateId = selectedTemplateId
        etSearchInput.hint = getString(StringResources.search_template)
        etSearchInput.addTextChangedListener(watcher)
        // Both calls run one after the other in one coroutine, so the field request finishes
        // before the first page is requested. A non-200 msgCode only shows a toast, and the list
        // still loads.
        lifecycleScope.launch {
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            viewModel.getDynamicFieldByTemplate().apply {
                if (msgCode != 200) {
                    ToastUtil.showToast(msg)
                }
            }
            onRefresh()
        }

    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Each edit removes the pending delayRun and posts it again, so a refresh fires 500 ms
        // after the last keystroke. For example, three characters typed 200 ms apart cause one
        // refresh.
        override fun afterTextChanged(s: Editable?) {
            searchInputCleanBtn.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (delayRun != null) {
                handler.removeCallbacks(delayRun)
            }
            handler.postDelayed(delayRun, 500)
        }

    }

    private val delayRun = Runnable {
        onRefresh()
    }


    /**
     * Also called by a swipe-to-refresh gesture. Paging and load-more state are reset before the
     * first page is requested.
     */
    override fun onRefresh() {
        pageInfo.reset()
        resetLoadMore()
        request()
    }

    override fun request() {
        // Cancelling the previous job stops a slower, older query from overwriting the results of
        // a newer one.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            getTemplateList()
        }
    }

    private suspend fun getTemplateList() {
        val keyword = etSearchInput.text.toString().trim()
        lcdViewModel.queryLCDTemplateList(
            screenId = screenId,
            templateId = selectedTemplateId ?: "",
            pageIndex = pageInfo.page,
            query = keyword,
            templateType = templateType
        ).apply {
            // The spinner is stopped before the code is checked, so it ends on both success and
            // error.
            setRefreshing(false)
            if (code == 200) {
                handlerData(this)
                enableLoadMore(totalPage)
            } else {
                requestError(msg)
            }
        }
    }

    private fun handlerData(data: BaseListResponse<LCDTemplate>) {
        // A null item list is treated as empty. When no template id was passed in, the first
        // item's demoId is preselected.
        if (pageInfo.isFirstPage()) {
            data.items?.let {
                showEmptyList(it.size)
                if (selectedTemplateId.isNullOrEmpty()&&it.size>0){
                    listAdapter!!.selectedTemplateId = it[0].demoId
                }
            } ?: showEmptyList(0)
            listAdapter?.submitList(data.items)
        } else {
            data.items?.let {
                // The current items are inserted in front of the new page in the response's own
                // list. With 20 shown and 20 fetched, 40 are submitted in order.
                it.addAll(0, listAdapter?.items!!.toList())
                listAdapter?.submitList(it)
            }
        }
    }


    /**
     * The adapter is given this fragment as its constructor argument.
     */
    override fun getAdapter(): LCDTemplateDialogAdapter = LCDTemplateDialogAdapter(this)

    override fun getSwipeRefreshLayoutId(): Int = R.id.refresh_layout

    override fun getEmptyViewId(): Int = R.id.fl_empty
    override fun getRecyclerViewId(): Int = R.id.rv_list

}
