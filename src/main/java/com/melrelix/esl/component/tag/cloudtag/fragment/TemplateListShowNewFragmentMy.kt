/*
 * Shows a searchable, paged list of templates for one screen and hands the chosen template back to
 * the calling activity. initView reads the launch arguments and wires the adapter and the search
 * box. After a resource-defined delay it loads dynamic fields and then calls onRefresh. onRefresh
 * resets paging and calls request, which runs getTemplateList in a single cancellable job.
 * handlerData fills the adapter and queues demo-data downloads in DemoDataManager, and
 * observeViewModel writes each finished download back into the listed templates and redraws the
 * list.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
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
import com.melrelix.common.util.eLog
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.MyBaseTagListragment
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.TemplateDialogAdapter2
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTemplateListNewBinding
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.service_tag.DemoDataManager
import com.melrelix.esl.service_tag.ItemData

import config.AppConfig
import app.res2.StringResources

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 模版列表，选中后将模版数据返回给上一页
 */
class TemplateListShowNewFragmentMy :
    MyBaseTagListragment<TemplateDialogAdapter2>(R.layout.tag_fragment_template_list_new),
    SwipeRefreshLayout.OnRefreshListener {

    private val binding: TagFragmentTemplateListNewBinding by FragmentBindingDelegate(TagFragmentTemplateListNewBinding::class.java)

    /**
     * Comes from the required "key_next_data" argument, and every list request is scoped to it; if
     * the argument is missing, the !! in initView throws.
     */
    private lateinit var screenId: String

    /**
     * The template already bound by the caller, sent with each list request and used by the
     * adapter to mark the current choice.
     */
    private var selectedTemplateId: String? = null
    /**
     * Not used here except to be passed back unchanged in the result intent under the same key it
     * arrived with.
     */
    private var templateSelectSide:String? = null

    /**
     * Defaults to 0 when the argument is absent; a tapped template whose type differs is refused.
     */
    private var templateType = 0

    private lateinit var viewModel: TagViewModel

    private lateinit var searchInputCleanBtn: ImageView

    private lateinit var etSearchInput: EditText

    private lateinit var itemDataManager: DemoDataManager

    override fun getEmptyViewId(): Int {
        return R.id.fl_empty
    }

    override fun getRecyclerViewId(): Int {
        return R.id.rv_list
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.refresh_layout
    }

    override fun initView(root: View) {
        super.initView(root)

        searchInputCleanBtn = root.findViewById<View>(R.id.search_input_clean_btn) as ImageView
        etSearchInput = root.findViewById<View>(R.id.et_search_input) as EditText
        viewModel = initViewModel(TagViewModel::class.java)
        itemDataManager =
            DemoDataManager(this, viewModel.repo)

        root.findViewById<TextView>(R.id.tv_title).text =
            getString(StringResources.template_list)
        setToolbarReturnIcon()

        searchInputCleanBtn.setOnClickListener(ClickProxy(View.OnClickListener { etSearchInput.setText("") }))

        screenId = requireArguments().getString("key_next_data")!!
        selectedTemplateId = requireArguments().getString("key_bind_template")
        templateSelectSide = requireArguments().getString("KEY_BIND_TEMPLATE_S")
        templateType = requireArguments().getInt("key_template_type", 0)

        // A tap returns a result and closes the activity, so at most one template is chosen per
        // visit.
        listAdapter!!.itemClickListener = (object : OnItemClickListener<TemplateGetData> {
            override fun onItemClick(view: View, position: Int, data: TemplateGetData) {
                // A template of another type only shows a toast and keeps the page open.
                if (data.templateType != templateType) {
                    val errorType = getString(StringResources.template_type_mismatch)
                    ToastUtil.showToast(errorType)
                    return
                }

                // Only the id returned by TemplateDataManager's cache is put in the intent, so the
                // receiver must read the template data back through that id.
                val templateId = TemplateDataManager.cacheTemplateData(data)
                val intent = Intent()
                intent.putExtra("key_update_template_id", templateId)
                intent.putExtra("KEY_BIND_TEMPLATE_S", templateSelectSide)
                requireActivity().setResult(RESULT_OK, intent)
                requireActivity().finish()
            }
        })
        listAdapter!!.selectedTemplateId = selectedTemplateId

        //调用出发搜索
        etSearchInput.hint = getString(StringResources.search_template)
        etSearchInput.addTextChangedListener(watcher)


        // Waits for the slide-animation duration before loading. A failed dynamic-field call only
        // shows its message, and the list is still refreshed.
        lifecycleScope.launch {
            val delayMillis = resources.getInteger(com.melrelix.common.R.integer.slide).toLong()
            delay(delayMillis)

            val response = viewModel.getDynamicFieldByTemplate()
            if (response.msgCode != 200) {
                ToastUtil.showToast(response.msg)
            }

            onRefresh()
        }

        observeViewModel()
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // The clear button is visible only while the box holds text; tapping it sets empty
            // text, which runs this same path and hides it.
            searchInputCleanBtn.visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
            //间隔一段时间后刷新
            delayRun.takeIf { null != it }?.let {
                // Debounce: each edit removes the pending refresh and posts a new one. For
                // example, three keystrokes 100 ms apart give a single refresh about 500 ms after
                // the third.
                handler.removeCallbacks(it)
            }
            handler.postDelayed(delayRun, 500)
        }
    }

    private val delayRun: Runnable = Runnable { onRefresh() }

    /**
     * 观察DemoDataManager中的数据变化
     */
    private fun observeViewModel() {
        // 观察数据变化
        lifecycleScope.launch(Dispatchers.Main) {
            // Each emission maps demoId to downloaded ItemData. The adapter's current items are
            // copied first, and each copied template is filled in place.
            itemDataManager.dataResults.collect { results ->
                val items = listAdapter?.items!!.toList()
                results.forEach { demoData ->
                    eLog(
                        this@TemplateListShowNewFragmentMy,
                        "【${demoData.key}】获取到数据：${demoData.value.id},${demoData.value.demoName},耗时${demoData.value.requestTime}"
                    )
                }
                items.forEach {
                    setDemoData(it, results)
                }
                // 刷新列表
                lifecycleScope.launch(Dispatchers.Main) {
                    // The templates were changed in place rather than replaced, so the whole list
                    // is redrawn.
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }

        // 观察加载状态
        lifecycleScope.launch {
            itemDataManager.loadingState.collect { state ->

            }
        }
    }


    /**
     * 为没有缩略图且缺少demoData的模版加入下载任务
     */
    private fun addTask(mutableList: List<TemplateGetData>) {
        // Runs on the IO dispatcher and only hands ids to DemoDataManager, which does the
        // downloading.
        lifecycleScope.launch(Dispatchers.IO) {
            val loadDemoDataList = mutableListOf<String>()
            mutableList.map {
                val thumbPath = it.thumbPath
                // A template is queued only when it has no thumbnail, no demoData and a non-empty
                // demoId; one with a thumbnail is only logged.
                if (TextUtils.isEmpty(thumbPath)) {
                    if (TextUtils.isEmpty(it.demoData) && !TextUtils.isEmpty(it.demoId)) {
                        eLog(
                            this@TemplateListShowNewFragmentMy,
                            "demoData为空 模版" + it.demoName + "开始下载demoData数据"
                        )
                        loadDemoDataList.add(it.demoId ?: "")
                    }
                } else {
                    eLog(
                        this@TemplateListShowNewFragmentMy,
                        "有缩略图：$thumbPath"
                    )
                }
            }
            loadDemoDataList.forEach {
                itemDataManager.addItem(it)
            }
        }
    }

    /**
     * 将已下载的demoData写入对应模版
     */
    private fun setDemoData(item: TemplateGetData, results: Map<String, ItemData>) {
        val demoId =  item.demoId
        // Templates whose demoId is not in this emission keep their current demoData.
        if (results.containsKey(demoId)) {
            eLog(
                this@TemplateListShowNewFragmentMy,
                "模版" + item.demoName + "demoData数据下载完毕"
            )
            val itemData = results[demoId]
            item.demoData = itemData?.demoData.toString()
        }
    }

    final override fun getAdapter(): TemplateDialogAdapter2 {
        return TemplateDialogAdapter2(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops outstanding demo downloads once the view is gone.
        itemDataManager.cancelAllRequests()

    }

    override fun onRefresh() {
        // Drops downloads queued for the previous list before paging restarts at the first page
        // and the list is requested again.
        itemDataManager.cancelAllRequests()
        pageInfo.reset()
        resetLoadMore()
        request()
    }

    override fun request() {
        // Cancelling the previous job means only the latest search or page request reaches
        // handlerData.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            getTemplateList()
        }
    }

    private suspend fun getTemplateList() {
        // The trimmed search text is sent as the filter, so input made only of spaces searches as
        // empty.
        val input = etSearchInput.getText().toString().trim()
        val response: BaseListResponse<TemplateGetData>
        // The two view-model calls take the same arguments; AppConfig chooses the variant without
        // demo data.
        if (AppConfig.useNoDemoData()) {
            response = viewModel.listTemplateShowPagerNoDemoDataAdapter(
                screenId,
                selectedTemplateId,
                pageInfo.page,
                input, templateType
            )
        } else {
            response = viewModel.listTemplateShowPagerAdapter(
                screenId,
                selectedTemplateId,
                pageInfo.page,
                input, templateType
            )
        }
        // The refresh spinner is stopped on both success and failure.
        setRefreshing(false)
        if (response.code == 200) {
            handlerData(response)
            // totalPage decides whether more pages may be loaded.
            enableLoadMore(response.totalPage)
        } else {
            requestError(response.msg)
        }
    }

    private fun handlerData(data: BaseListResponse<TemplateGetData>) {
        // The first page replaces the list, updates the empty view and queues downloads for its
        // templates.
        if (pageInfo.isFirstPage()) {
            val items = data.items
            if (items != null) {
                showEmptyList(items.size)
                addTask(items)
                // With no bound template, the first item's demoId is marked as selected.
                if (selectedTemplateId.isNullOrEmpty() && items.size > 0) {
                    //默认选中第一个
                    listAdapter!!.selectedTemplateId = items[0].demoId
                }
            } else {
                showEmptyList(0)
            }
            listAdapter?.submitList(items)
        } else {
            val items = data.items
            if (items != null) {
                // Later pages are merged by putting the items already shown in front of the new
                // page and submitting the whole list. For example, 20 shown plus 20 fetched gives
                // 40. addTask then rechecks all 40, so earlier templates still lacking demoData
                // are queued again.
                items.addAll(0, listAdapter?.items!!.toList())
                listAdapter?.submitList(items)
                addTask(items)
            }
        }
    }
}
