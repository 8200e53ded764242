/*
 * Shows a paged, searchable list of tags loaded through TagViewModel. The "type_operation"
 * argument sets the title, whether rows can be deleted, and where a tapped row leads. initView
 * wires the list, a trailing load-more footer and the search box, then waits before calling
 * onRefresh, which resets to page 1 and calls requestData; the load-more footer calls
 * requestData(false) to append the next page. Typed searches are debounced through handler and
 * delayRun. Scans come back through onActivityResult under request code 8000 and go to the search
 * box or the add dialog depending on searchType, and a RefreshTagListEvent on EventBus reloads
 * from page 1.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.Constant
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.chad.library.adapter.base.QuickAdapterHelper
import com.chad.library.adapter.base.loadState.LoadState
import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.adapter.CustomLoadMoreAdapter
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.RefreshTagListEvent
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.TagListAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagListBinding
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.scan.BarcodeScanningActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BelongTagListFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_tag_list),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by requestData when a page returns fewer than pageSize items, and cleared again by
     * onRefresh.
     */
    private var isLastPage = false
    private val binding: TagFragmentTagListBinding by FragmentBindingDelegate(
        TagFragmentTagListBinding::class.java
    )
    /**
     * The running list request; requestData cancels it before each new launch, and onDestroyView
     * cancels it too.
     */
    private var searchJob: Job? = null
    private lateinit var viewModel: TagViewModel
    private val adapter = TagListAdapter()
    /**
     * The next page to request, counted from 1. With 45 matching tags and pageSize 20, pages 1 and
     * 2 return 20 each and pageNum moves to 3. Page 3 returns 5, so isLastPage becomes true and
     * pageNum stays at 3.
     */
    private var pageNum = 1
    private val pageSize = 20
    private lateinit var helper: QuickAdapterHelper
    /**
     * Chooses where a scan result goes: 0 writes it to the search box, 1 writes it to the add
     * dialog's field. It is set just before the scanner starts.
     */
    private var searchType = 0
    /**
     * Kept from the add dialog so onActivityResult can write a scanned value into it; it stays
     * null until add() has shown the dialog.
     */
    private var et_number: EditText? = null
    /**
     * Main-thread handler used only for the search debounce; onDestroyView drops anything still
     * pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shows a non-cancelable dialog for entering a device number. Confirming with an empty field
     * only shows a toast, while a filled field closes the dialog and passes the text to addDevice.
     */
    private fun add() {
        CustomDialog.show(object :
            OnBindView<CustomDialog?>(R.layout.tag_layout_add_device_view) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                et_number = dialog!!.customView!!.findViewById(R.id.et_number)
                et_number?.requestFocus()
                et_number?.isFocusableInTouchMode = true
                val iv_search_scan =
                    dialog.customView?.findViewById<ImageView?>(R.id.iv_search_scan)
                val tv_set = dialog.customView?.findViewById<TextView?>(R.id.tv_set)
                val tv_set2 = dialog.customView?.findViewById<TextView?>(R.id.tv_set2)
                // Sets searchType to 1 before scanning so the result fills et_number rather than
                // the search box.
                iv_search_scan!!.setOnClickListener { v1: View? ->
                    startScan(
                        View.OnClickListener { v: View? ->
                            searchType = 1
                            val intent2 = Intent(
                                requireActivity(),
                                BarcodeScanningActivity::class.java
                            )
                            startActivityForResult(intent2, 8000)
                        } as View.OnClickListener?
                    )
                }
                tv_set!!.setOnClickListener { view: View? -> dialog.dismiss() }
                tv_set2!!.setOnClickListener { view: View? ->
                    if (TextUtils.isEmpty(
                            et_number!!.getText().toString()
                        )
                    ) {
                        ToastUtil.showToast(getString(StringResources.enter_device_mac))
                    } else {
                        dialog.dismiss()
                        addDevice(et_number!!.getText().toString())
                    }
                }
            }
        }).setCancelable(false)
            .setMaskColor(resources.getColor(com.melrelix.esl.common.tag.R.color.black30))
    }

    /**
     * The response message is always toasted, and the list reloads from page 1 only when code is
     * 200.
     */
    private fun addDevice(mac: String) {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val bean = viewModel.addTag(mac)
            dismissLoadingDialog()
            ToastUtil.showToast(bean.msg)
            if (bean.code == 200) onRefresh()
        }
    }

    /**
     * Unlike addDevice, success here is judged by msgCode == 200 before reloading.
     */
    private fun delete(id: String) {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val bean = viewModel.deleteTag(id)
            dismissLoadingDialog()
            ToastUtil.showToast(bean.msg)
            if (bean.msgCode == 200) onRefresh()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Other request codes are ignored. A missing scan extra becomes an empty string before
            // it is formatted.
            8000 -> if (resultCode == Activity.RESULT_OK || data != null) {
                val macValue =
                    data?.getStringExtra("KEY_SCAN_RESULT_VALUE")
                        ?: ""
                val formatRes = ScanFormatUtils.format(macValue)
                if (searchType == 0) {
                    // The watcher is detached while the text is set, so the debounce does not
                    // queue a second refresh on top of the direct onRefresh call. It is attached
                    // again afterwards.
                    binding.includeSearchScan.etSearchInput.removeTextChangedListener(watcher)
                    binding.includeSearchScan.etSearchInput.setText(formatRes)
                    onRefresh()
                    binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
                } else {
                    // searchType is only set to 1 from inside the add dialog, where et_number has
                    // already been assigned.
                    et_number!!.setText(formatRes)
                }
            }
        }
    }

    override fun initView(contentView: View) {
        // Registering here pairs with the unregister in onDestroyView. RefreshTagListEvent then
        // reloads from page 1 on the main thread.
        EventBus.getDefault().register(this)
        val ivRight = contentView.findViewById<ImageView>(R.id.iv_title_right)
        // A missing argument throws from the !! here. The value is also captured by the item click
        // listener and passed to pageJump.
        val type = arguments?.getString("type_operation")!!
        eLog(this@BelongTagListFragmentMy, "type is $type")
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        // By default rows cannot be deleted and the add icon is hidden; only "type_tag_bind" turns
        // both on. An unknown type leaves the title unset.
        adapter.canDelete = false
        ivRight.visibility = View.GONE
        when (type) {
            "type_tag_bind" -> {
                tvTitle.text = getString(StringResources.tag_bind)
                adapter.canDelete = true
                ivRight.background = resources.getDrawable(R.drawable.add2)
                ivRight.visibility = View.VISIBLE
                // The add icon navigates to the AddDevice route rather than opening the add()
                // dialog.
                ivRight.setOnClickListener(ClickProxy {
                    navigate("/CloudTag_tag/AddDevice")
                })
            }

            "type_tag_move" -> {
                tvTitle.text = getString(StringResources.tag_move)
            }

            "type_tag_detail" -> {
                tvTitle.text = getString(StringResources.tag_detail)
            }

            "type_tag_unbind" -> {
                tvTitle.text = getString(StringResources.tag_unbind)
            }

        }
        setToolbarReturnIcon()
        // Sets searchType to 0 before scanning so the result replaces the search text and triggers
        // a refresh.
        binding.includeSearchScan.ivSearchScan.setOnClickListener(ClickProxy {
            startScan(
                View.OnClickListener { v: View? ->
                    searchType = 0
                    startActivityForResult(
                        Intent(requireActivity(), BarcodeScanningActivity::class.java),
                        8000
                    )
                } as View.OnClickListener?
            )
        })
        binding.srlTag.setOnRefreshListener(this)
        val rvTag = binding.rvTag
        setRecyclerView(rvTag, adapter)

        adapter.itemClickListener = (object : OnItemClickListener<TagInfoItem> {
            override fun onItemClick(view: View, position: Int, data: TagInfoItem) {
                pageJump(data, type)
            }
        })
        // Hides the keyboard and asks for confirmation; only a confirm calls delete with the row's
        // id.
        adapter.deleteClickListener = (object : OnItemClickListener<TagInfoItem> {
            override fun onItemClick(view: View, position: Int, data: TagInfoItem) {
                InputMethodUtil.hiddenSoftInput(requireActivity())
                val msg = getString(StringResources.tag_delete_msg)
                showCustomDialog(msg, confirm = {
                    delete(data.id)
                })
            }
        })
        setRecyclerView(rvTag, adapter)

        val loadMoreAdapter = CustomLoadMoreAdapter()
        loadMoreAdapter.setOnLoadMoreListener(object :
            TrailingLoadStateAdapter.OnTrailingListener {
            // Load-more is refused while pull-to-refresh is running, so a page-1 reload and a
            // next-page append do not both work on pageNum.
            override fun isAllowLoading(): Boolean {
                return !binding.srlTag.isRefreshing
            }

            // Retrying and loading both request the current pageNum, which requestData advances
            // only after a full page succeeds.
            override fun onFailRetry() {
                requestData(false)
            }

            override fun onLoad() {
                requestData(false)
            }
        })
        loadMoreAdapter.addLoadStateListener { previousState, currentState ->
            println("----------- previousState: $previousState   -   currentState: $currentState ")
        }
        loadMoreAdapter.isAutoLoadMore = true
        // Wraps adapter with the trailing load-state footer. The RecyclerView must be given
        // helper.adapter, as on the next line, for the footer and its callbacks to work.
        helper = QuickAdapterHelper
            .Builder(adapter)
            .setTrailingLoadStateAdapter(loadMoreAdapter)
            .build()
        rvTag.adapter = helper.adapter

        // Assigned before the delayed refresh below, which is the first call that reaches
        // viewModel.
        viewModel = initViewModel(TagViewModel::class.java)
        binding.includeSearchScan.etSearchInput.setHint(getString(StringResources.search_mac))
        binding.includeSearchScan.etSearchInput.addTextChangedListener(watcher)
        // The first load waits for the number of milliseconds in the slide integer resource, then
        // runs a full refresh.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            onRefresh()
        }
    }

    /**
     * Toggles between the empty placeholder and the list so exactly one of them is visible.
     */
    private fun showEmptyView(b: Boolean) {
        binding.flEmpty.visibility = if (b) View.VISIBLE else View.GONE
        binding.rvTag.visibility = if (b) View.GONE else View.VISIBLE
    }

    /**
     * Hides the keyboard, then calls queryBind with a callback that builds a bundle of mac,
     * screenId and firmwareType and navigates according to type; when that callback runs depends
     * on TagViewModel. After queryBind returns, msgCode 1048577 takes a second path with bundles
     * lacking firmwareType, while any other non-200 code only shows the message.
     */
    private fun pageJump(tagInfo: TagInfoItem, type: String) {
        InputMethodUtil.hiddenSoftInput(requireActivity())
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val bean = viewModel.queryBind(tagInfo.mac) { queryTagBinds: List<QueryTagBind> ->
                dismissLoadingDialog()
                val bundle = bundleOf(
                    "mac" to tagInfo.mac,
                    "screenId" to tagInfo.screenSize,
                    "firmwareType" to tagInfo.firmwareType,
                )
                when (type) {
                    "type_tag_bind" -> {
                        if (tagInfo.isOnline == "1") {
                            ToastUtil.showToast(getString(StringResources.device_offline_binding_error))
                        } else
                            navigate("/CloudTag_tag/TagBindNew", bundle)
                    }

                    "type_tag_move" -> {
                        // Move reuses the bind screen and adds isShowGateWay to the bundle.
                        bundle.putBoolean("isShowGateWay", true)
                        navigate("/CloudTag_tag/TagBindNew", bundle)
                    }

                    "type_tag_detail" -> {
                        // The detail screen receives the bind list and the tag through
                        // ConstantData's static fields rather than through the bundle.
                        ConstantData.dataItemData = queryTagBinds
                        ConstantData.tagInfoItem = tagInfo
                        navigate("/CloudTag_tag/TagDetail", bundle)
                    }

                    "type_tag_unbind" -> {
                        navigate("/CloudTag_tag/TagUnbind", bundle)
                    }

                }
            }
            dismissLoadingDialog()
            // Here detail gets a null bind list, and unbind only shows the message instead of
            // navigating.
            if (bean.msgCode == 1048577) {
                when (type) {
                    "type_tag_bind" -> {
                        if (tagInfo.isOnline == "1") {
                            ToastUtil.showToast(getString(StringResources.device_offline_binding_error))
                        } else {
                            val bundle = bundleOf(
                                "mac" to tagInfo.mac,
                                "screenId" to tagInfo.screenSize
                            )
                            navigate("/CloudTag_tag/TagBindNew", bundle)
                        }
                    }

                    "type_tag_move" -> {
                        val bundle = bundleOf(
                            "mac" to tagInfo.mac,
                            "screenId" to tagInfo.screenSize,
                            "isShowGateWay" to true
                        )
                        navigate("/CloudTag_tag/TagBindNew", bundle)
                    }

                    "type_tag_detail" -> {
                        val bundle = bundleOf(
                            "mac" to tagInfo.mac,
                            "screenId" to tagInfo.screenSize
                        )
                        ConstantData.dataItemData = null
                        ConstantData.tagInfoItem = tagInfo
                        navigate("/CloudTag_tag/TagDetail", bundle)
                    }

                    "type_tag_unbind" -> {
                        ToastUtil.showToast(bean.msg)
                    }

                }
            } else if (bean.msgCode != 200) {
                ToastUtil.showToast(bean.msg)
            }
        }
    }

    /**
     * Uses the trimmed search text as the mac filter. isRefresh true replaces the list through
     * submitList, and false appends the page.
     */
    private fun requestData(isRefresh: Boolean) {
        searchJob?.cancel()
        val mac = binding.includeSearchScan.etSearchInput.text.toString().trim()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            val bean = viewModel.getTagList(pageNum, pageSize, mac)
            binding.srlTag.isRefreshing = false
            // A null items list is handled like a failed call: the footer switches to an error
            // state, and its retry calls requestData(false) with the same pageNum.
            if (bean.code == 200 && bean.items != null) {
                if (isRefresh) {
                    adapter.submitList(bean.items)
                } else {
                    adapter.addAll(bean.items ?: emptyList())
                }
                showEmptyView(adapter.items.isEmpty())
                // Example: 20 items means more may follow, so the footer can load again; 7 items
                // marks the end, and NotLoading(true) shows the footer's no-more state.
                isLastPage = (bean.items?.size ?: 0) < pageSize
                helper.trailingLoadState =
                    if (isLastPage) LoadState.NotLoading(true) else LoadState.NotLoading(false)
                if (!isLastPage) pageNum++
            } else {
                helper.trailingLoadState = LoadState.Error(Throwable(bean.msg))
                ToastUtil.showToast(bean.msg)
            }
            eLog(this@BelongTagListFragmentMy, "现在数量：" + adapter.items.size)
        }
    }

    /**
     * Resets the paging state before requesting page 1. Setting the trailing state to None hides
     * the footer, and isRefreshing keeps load-more blocked through isAllowLoading until
     * requestData clears it.
     */
    override fun onRefresh() {
        pageNum = 1
        isLastPage = false
        helper.trailingLoadState = LoadState.None
        binding.srlTag.isRefreshing = true
        requestData(true)
    }

    /**
     * Delivered on the main thread, so it can touch views and call onRefresh directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTagListEvent(event: RefreshTagListEvent) {
        eLog(this@BelongTagListFragmentMy, "refreshTagListEvent")
        onRefresh()
    }

    /**
     * Unregisters from EventBus, cancels the list request and drops any pending debounce, so
     * delayRun cannot fire against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        searchJob?.cancel()
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only afterTextChanged does anything; the other two callbacks are left empty.
     */
    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(p0: Editable?) {
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun)
            }
            // Each edit reposts delayRun, so typing "A" then "B" quickly leaves only one refresh,
            // which runs SEARCH_WAIT_TIME after the last keystroke.
            handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)
        }
    }

    /**
     * The watcher reads this field only when the text changes, by which time it has already been
     * set even though it is declared later.
     */
    private val delayRun = Runnable {
        //在这里调用服务器的接口，获取数据
        if (binding != null) {
            onRefresh()
        }
    }

}
