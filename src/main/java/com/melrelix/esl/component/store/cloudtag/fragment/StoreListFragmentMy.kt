/*
 * Shows a searchable, pull-to-refresh paged list of stores; tapping one fetches its store info
 * and, on success, saves it as the current store and opens the overview route. Search edits are
 * debounced through a main-thread Handler that calls onRefresh, which cancels the previous paging
 * collection and submits fresh data for the trimmed query. The adapter's refresh load state
 * switches between the list, the empty view and the hidden-while-loading state. initView must run
 * before onRefresh, since viewModel and searchLayoutBinding are lateinit and read there.
 */
package com.melrelix.esl.component.store.cloudtag.fragment

import com.melrelix.common.Constant
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.store.cloudtag.R
import com.melrelix.esl.component.store.cloudtag.adapter.StoreListAdapter
import com.melrelix.esl.component.store.cloudtag.databinding.StoreFragmentStoreListBinding
import com.melrelix.esl.network.response.BelongItemData
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoreListFragmentMy : MyBaseTagFragment(R.layout.store_fragment_store_list),
    SwipeRefreshLayout.OnRefreshListener {

    private val binding: StoreFragmentStoreListBinding by FragmentBindingDelegate(StoreFragmentStoreListBinding::class.java)

    private lateinit var searchLayoutBinding: CommonIncludeSearchLayoutBinding

    /**
     * Holds the collection of the current query's paging flow; onRefresh cancels it before
     * starting another, so only the latest query feeds the adapter.
     */
    private var searchJob: Job? = null
    val listAdapter = StoreListAdapter()

    private lateinit var viewModel: UserViewModel

    /**
     * Hides the soft keyboard first, then runs the same selection flow as an item click.
     */
    private fun checkLoadSystemVersion(data: BelongItemData) {
        InputMethodUtil.hiddenSoftInput(requireActivity())
        clickBelong(data)
    }

    private fun clickBelong(data: BelongItemData) {
        // Runs in lifecycleScope, so the request is cancelled if the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val bean = viewModel.getStoreInfo(data.id)
            dismissLoadingDialog()
            // Only msgCode 200 counts as success; any other code shows bean.msg and leaves the
            // saved store unchanged.
            if (bean.msgCode == 200) {
                // save
                ConstantData.belongItemData = data
                BaseApplication.storeId = data.id
                // A null store name is stored as an empty string.
                ConstantData.storeName = data.name ?: ""
                InputMethodUtil.hiddenSoftInput(requireActivity())
                RouterHelper.navigation("/CloudTag_store/overview")
            } else {
                ToastUtil.showToast(bean.msg)
            }
        }
    }

    override fun initView(view: View) {
        searchLayoutBinding = binding.includeSearchLayout

        // Must be assigned before the delayed first onRefresh below reads it.
        viewModel = initViewModel(UserViewModel::class.java)

        view.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(StringResources.title_belong)

        binding.srlBelong.setOnRefreshListener(this)

        listAdapter.itemClickListener = (object : OnItemClickListener<BelongItemData> {
            override fun onItemClick(view: View, position: Int, data: BelongItemData) {
                clickBelong(data)
            }
        })
        setRecyclerView(binding.rvBelong, listAdapter)
        listAdapter.addLoadStateListener {
            eLog("addLoadStateListener ${binding.srlBelong.isRefreshing} loadState: $it")
            // Only the refresh state is handled; append and prepend states do not change
            // visibility.
            when (it.refresh) {
                is LoadState.NotLoading -> {
                    binding.rvBelong.visibility = View.VISIBLE
                    // A finished load with zero items shows the empty view instead of the list.
                    showEmptyList(listAdapter.itemCount == 0)
                }

                is LoadState.Loading -> {
                    // 首次加载
                    binding.srlBelong.isRefreshing = false
                    // The list stays hidden until the refresh reaches NotLoading, which makes it
                    // visible again.
                    binding.rvBelong.visibility = View.GONE
                }

                is LoadState.Error -> {
                    // On error, items already loaded stay visible; the empty view appears only
                    // when nothing is loaded.
                    showEmptyList(listAdapter.itemCount == 0)
                }
            }
        }
        searchLayoutBinding.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Removing the pending runnable restarts the wait, so a burst of typing triggers
                // one refresh, after the last edit.
                handler.removeCallbacks(delayRun)
                handler.postDelayed(delayRun, Constant.SEARCH_WAIT_TIME)  // 1000 ms 延迟
            }
        })

        lifecycleScope.launch(Dispatchers.Main) {
            // The first load waits for the slide integer resource, in milliseconds, before
            // running.
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            onRefresh()
        }
        LogUtil.e("BelongFragment", "manufacture= " + Build.MANUFACTURER)

        test()
    }

    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.flEmpty.visibility = View.VISIBLE
            binding.rvBelong.visibility = View.GONE
        } else {
            binding.flEmpty.visibility = View.GONE
            binding.rvBelong.visibility = View.VISIBLE
        }
    }

    /**
     * Bound to the main looper, so delayRun runs on the UI thread, where onRefresh reads the
     * EditText.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val delayRun = Runnable {
        onRefresh()
    }

    override fun onRefresh() {
        listAdapter.refresh()
        searchJob?.cancel()
        // collectLatest drops submitData for an older PagingData as soon as a newer one is
        // emitted.
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            // The query is trimmed, so "  abc " and "abc" produce the same search.
            viewModel.listBelongPagers(searchLayoutBinding.etSearchInput.text.toString()
                .trim())
                .collectLatest {
                    listAdapter.submitData(it)
                }
        }
    }

    private fun test() {
    }
}
