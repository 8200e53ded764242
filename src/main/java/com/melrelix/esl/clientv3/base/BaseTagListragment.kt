/*
 * Sets up a swipe-to-refresh list screen on top of BaseTagFragment. initViews looks up the
 * placeholder, list and refresh views by ids the subclass supplies, builds the subclass adapter
 * and wraps it with a CustomLoadMoreAdapter into helper, which is what the RecyclerView shows.
 * Pull-to-refresh calls back into this fragment's onRefresh, and the trailing load callbacks call
 * onLoadMore. After loading, subclasses report results through showLoadError, showLoadComplete,
 * updateLoadMoreState, toggleContentVisibility and setRefreshing. pageCounter keeps the current
 * page number between these calls.
 */
package com.melrelix.esl.clientv3.base

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import util.LogUtil
import util.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.melrelix.esl.clientv3.util.CustomLoadMoreAdapter
import kotlinx.coroutines.u1_2

abstract class BaseTagListragment<T : BaseQuickAdapter<*, *>>(@LayoutRes layoutId: Int) : BaseTagFragment(layoutId),
    SwipeRefreshLayout.OnRefreshListener {
    var recyclerView: RecyclerView? = null
        private set
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    var adapter: T? = null
        private set
    /**
     * Assigned only inside setupRecyclerView. Any call that uses helper before initViews has
     * finished setup throws UninitializedPropertyAccessException.
     */
    lateinit var helper: com.chad.library.adapter.base.a
    private var placeholderLayout: FrameLayout? = null
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var loadJob: u1_2? = null
    /**
     * Starts at page 1 and is advanced only by updateLoadMoreState.
     */
    val pageCounter = PageCounter()


    override fun initViews(view: View) {
        placeholderLayout = view.findViewById(placeholderViewId)
        recyclerView = view.findViewById(recyclerViewId)
        swipeRefreshLayout = view.findViewById(swipeRefreshViewId)
        // The adapter comes from the subclass once per initViews call. The !! on recyclerView and
        // adapter throws if the id lookup or createAdapter yields null.
        adapter = createAdapter()
        setupRecyclerView(swipeRefreshLayout, recyclerView!!, adapter!!)
    }

    protected abstract fun onLoadMore()

    protected abstract fun createAdapter(): T

    protected abstract val placeholderViewId: Int

    protected abstract val recyclerViewId: Int

    protected abstract val swipeRefreshViewId: Int

    private fun setupRecyclerView(
        swipeRefreshLayout: SwipeRefreshLayout?,
        recyclerView: RecyclerView?,
        adapter: T?
    ) {
        // If the swipe-refresh view is missing, setup stops here: no layout manager, no adapter
        // and no helper, so later helper calls fail.
        if (swipeRefreshLayout == null || recyclerView == null || adapter == null) return
        this.recyclerView!!.setLayoutManager(
            LinearLayoutManager(
                requireContext()
            )
        )
        this.swipeRefreshLayout?.setOnRefreshListener(this)
        val customLoadMoreAdapter = CustomLoadMoreAdapter()

        customLoadMoreAdapter.p(object : TrailingLoadStateAdapter.a {
            override fun a() {
                onLoadMore()
            }

            override fun b(): Boolean {
                // Uses the non-null parameter checked above. It returns false while the refresh
                // spinner is showing and true otherwise.
                return !swipeRefreshLayout.isRefreshing
            }

            override fun c() {
                onLoadMore()
            }
        })
        customLoadMoreAdapter.a { previousState, currentState ->
            logLoadStateChange(previousState, currentState)
        }
        customLoadMoreAdapter.o(true)

        // The load-more adapter is chained after the subclass adapter. helper.a(), not the raw
        // adapter, is what the view receives.
        this.helper = com.chad.library.adapter.base.a.c_2(adapter).b(customLoadMoreAdapter).a()
        recyclerView.setAdapter(helper.a())
    }

    fun showLoadError(errorMessage: String) {
        // Wraps the message in a Throwable for the load state and also shows it as a toast.
        this.helper.d(
            com.chad.library.adapter.base.loadState.a.a_2(Throwable(errorMessage))
        )
        ToastUtil.show(errorMessage)
    }

    fun showLoadComplete() {
        helper.d(com.chad.library.adapter.base.loadState.a.c_2.b)
    }

    fun setRefreshing(isRefresh: Boolean) {
        swipeRefreshLayout?.setRefreshing(isRefresh)
    }

    fun toggleContentVisibility(dataSize: Int) {
        // A count of 0 swaps the list for the placeholder. Any other count, even a negative one,
        // shows the list.
        if (dataSize == 0) {
            placeholderLayout?.setVisibility(View.VISIBLE);
            recyclerView?.setVisibility(View.GONE);
        } else {
            placeholderLayout?.setVisibility(View.GONE);
            recyclerView?.setVisibility(View.VISIBLE);
        }
    }

    fun updateLoadMoreState(dataSize: Int) {
        // The item count is compared with the current page number. Example: with dataSize 20 and
        // page 1, 20 > 1 passes false to d_2 and advances to page 2. With dataSize 0 and page 1,
        // true is passed and the page stays 1.
        if (dataSize > pageCounter.page) {
            helper.d(
                com.chad.library.adapter.base.loadState.a.d_2(
                    false
                )
            )
            pageCounter.nextPage()
            LogUtil.e(this, "下一页是${pageCounter.page}")
        } else {
            helper.d(
                com.chad.library.adapter.base.loadState.a.d_2(
                    true
                )
            )
        }
    }

    class PageCounter {
        var page = 1
            private set

        /**
         * Puts the counter back to 1, so isFirstPage becomes true again.
         */
        fun resetPage() {
            page = 1
        }

        fun nextPage() {
            page++
        }

        val isFirstPage: Boolean
            get() = page == 1
    }

    companion object {
        private fun logLoadStateChange(
            previousState: com.chad.library.adapter.base.loadState.a,
            currentState: com.chad.library.adapter.base.loadState.a
        ) {
            // Prints both states to standard output on every state change reported by the
            // load-more adapter.
            println(
                "----------- previousState: " + previousState + "   -   currentState: " + currentState + " "
            )
        }
    }
}
