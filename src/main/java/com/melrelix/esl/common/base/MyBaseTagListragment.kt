/*
 * Provides an abstract list fragment that finds its empty view, RecyclerView and
 * SwipeRefreshLayout by subclass-supplied IDs and pages through data with pull-to-refresh and a
 * trailing load-more footer. initView looks up the views and asks for the adapter, then
 * initAdapter installs a linear layout manager and the refresh listener, and wraps the adapter in
 * a QuickAdapterHelper. Both the load-more trigger and its retry call the subclass's request().
 * Subclasses report results back through enableLoadMore, requestError, showEmptyList and
 * setRefreshing, while pageInfo is the shared page counter. helper is assigned only in
 * initAdapter, so the load-state methods must not run before initView succeeds.
 */
package com.melrelix.esl.common.base

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.QuickAdapterHelper
import com.chad.library.adapter.base.loadState.LoadState
import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.melrelix.common.adapter.CustomLoadMoreAdapter
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import kotlinx.coroutines.Job

/**
 * 这个Fragment用于提供列表数据的显示
 * 1. 列表的显示
 * 2. 下拉刷新, 上拉加载
 *  - 使用 SwipeRefreshLayout
 *  - 使用 CustomLoadMoreAdapter
 *  - 使用 PageInfo
 * 3. 无列表数据的展示
 */
abstract class MyBaseTagListragment<T : BaseQuickAdapter<*, *>>
    (@LayoutRes contentLayoutId: Int) : MyBaseTagFragment(contentLayoutId), SwipeRefreshLayout.OnRefreshListener {

    /** main thread handler */
    val handler = Handler(Looper.getMainLooper())

    /** job for search */
    var searchJob: Job? = null

    /** id of empty view */
    protected abstract fun getEmptyViewId(): Int

    /** id of recycler view */
    protected abstract fun getRecyclerViewId(): Int

    /** id of swipe refresh layout */
    protected abstract fun getSwipeRefreshLayoutId(): Int

    /**
     * Called once per initView; the result is kept in listAdapter and wrapped by helper.
     */
    protected abstract fun getAdapter(): T

    /**
     * 获取接口请求抽象方法
     */
    protected abstract fun request()

    /**
     * 页面信息,主要用于分页
     */
    class PageInfo {
        /**
         * 默认从第1页开始
         */
        var page = 1

        /**
         * 下一页
         */
        fun nextPage() {
            page++
        }

        /**
         * 重置
         */
        fun reset() {
            page = 1
        }

        /**
         * 当前是否是第一页
         */
        fun isFirstPage(): Boolean = page == 1
    }

    /** page info */
    val pageInfo = PageInfo()

    /** empty view */
    var emptyView: FrameLayout? = null

    /** recycler view */
    var recyclerView: RecyclerView? = null

    /** swipe refresh layout */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** recycler adapter */
    var listAdapter: T? = null

    override fun initView(view: View) {
        emptyView = view.findViewById(getEmptyViewId())
        recyclerView = view.findViewById(getRecyclerViewId())
        swipeRefreshLayout = view.findViewById(getSwipeRefreshLayoutId())
        listAdapter = getAdapter()
        // The layout must contain a RecyclerView with getRecyclerViewId(), or the !! throws. A
        // missing SwipeRefreshLayout makes initAdapter return early, which leaves helper
        // uninitialized.
        initAdapter(swipeRefreshLayout, recyclerView!!, listAdapter!!)
    }

    /**
     * 设置下拉刷新状态
     */
    fun setRefreshing(status: Boolean) {
        // Returns when no SwipeRefreshLayout was found, so the !! below cannot fail.
        swipeRefreshLayout?: return
        swipeRefreshLayout!!.isRefreshing = status
    }

    /**
     * 更新空显示
     */
    fun showEmptyList(size: Int) {
        // Only exactly 0 shows the empty view. Any other size, negative included, shows the list.
        if (size == 0) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    lateinit var helper: QuickAdapterHelper

    /**
     * 处理加载更多
     */
    fun enableLoadMore(totalPage: Int) {
        // Example: after loading page 1 with totalPage 3, the footer stays open and page becomes 2
        // for the next request(). With page 3 and totalPage 3, or with totalPage 0, the end is
        // reached and page is not advanced.
        if (totalPage > pageInfo.page) {
            helper.trailingLoadState = LoadState.NotLoading(false)
            pageInfo.nextPage()
            eLog("下一页是${pageInfo.page}")
        } else {
            helper.trailingLoadState = LoadState.NotLoading(true)
        }
    }

    /**
     * 重置加载更多
     */
    fun resetLoadMore(){
        // Unlike NotLoading, None says nothing about whether more pages exist.
        helper.trailingLoadState = LoadState.None
    }

    fun requestError(msg: String){
        // page was not advanced, so a retry through onFailRetry requests the same page again.
        helper.trailingLoadState = LoadState.Error(Throwable(msg))
        ToastUtil.showToast(msg)
    }

    /**
     * 初始化列表适配器及加载更多
     */
    private fun initAdapter(
        srlBelong: SwipeRefreshLayout?,
        rvBelong: RecyclerView?,
        adapter: BaseQuickAdapter<*, *>?,
    ) {
        // All three are required; returning here leaves helper unset.
        srlBelong ?: return
        rvBelong ?: return
        adapter ?: return

        recyclerView!!.layoutManager = LinearLayoutManager(requireContext())
        swipeRefreshLayout?.setOnRefreshListener(this)

        // 使用加载更多适配器
        val loadMore = CustomLoadMoreAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun isAllowLoading(): Boolean {
                    // Blocks the trailing load while a pull-to-refresh runs, so two request()
                    // calls are not started together.
                    return !srlBelong.isRefreshing
                }

                override fun onFailRetry() {
                    request()
                }

                override fun onLoad() {
                    request()
                }
            })

            addLoadStateListener { previousState, currentState ->
                println("----------- previousState: $previousState   -   currentState: $currentState ")
            }

            // Loading starts when the footer scrolls into view, without a tap.
            isAutoLoadMore = true
        }
        helper = QuickAdapterHelper.Builder(adapter).setTrailingLoadStateAdapter(loadMore).build()
        // The helper's combined adapter goes on the RecyclerView so the load-more footer follows
        // the list items.
        rvBelong.adapter = helper.adapter

    }
}
