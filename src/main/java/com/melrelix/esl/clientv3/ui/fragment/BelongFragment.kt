/*
 * Shows a searchable, paged list of belong items, and picking one tells the server about it,
 * stores it in TagApp and moves on to the login screen. Each change to the search text resets a
 * 1000 ms timer on a main-thread Handler, and when the timer fires onRefresh starts a new paging
 * collection for the trimmed query. A load state listener switches between the list and the empty
 * layout. getSystemInfo sets a shared loaded flag once fetchToken returns, and a click made before
 * that is rechecked every 500 ms until the flag is set.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ItemActionListener
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import util.ActivityHelper
import util.FeatureFlags
import util.LogUtil
import util.ToastUtil
import logging.Logger
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentBelongBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.BelongListAdapter
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.UserViewModel
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding
import com.melrelix.esl.network.response.BelongItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BelongFragment : BaseTagFragment(R.layout.fragment_belong), SwipeRefreshLayout.OnRefreshListener {
  private val binding: FragmentBelongBinding by FragmentBindingDelegate(FragmentBelongBinding::class.java)
  private lateinit var searchLayoutBinding: CommonIncludeSearchLayoutBinding

  private lateinit var viewModel: UserViewModel

  /**
   * The adapter belongs to the fragment instance rather than to its view, so it outlives
   * onDestroyView; that is why the load state listener is removed there.
   */
  private val adapter = BelongListAdapter()

  /**
   * Holds the running collection of paged data so the next refresh can cancel it before starting
   * another.
   */
  private var refreshJob: Job? = null
  private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

  private val handler = Handler(Looper.getMainLooper())
  /**
   * One shared runnable, so removeCallbacks can find and drop a pending refresh before a new one
   * is posted.
   */
  private val refreshRunnable = Runnable { onRefresh() }

  override fun setupOnBackPressed() {
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        // Back closes the whole activity instead of popping a navigation entry.
        requireActivity().finish()
      }
    })
  }

  private fun onInitComplete() {
  }

  override fun onRefresh() {
    adapter.refresh()
    // 取消之前的协程
    refreshJob?.cancel()
    refreshJob = lifecycleScope.launch(Dispatchers.Main) {
      // The query is the trimmed search text, so "  abc " searches "abc". collectLatest cancels an
      // unfinished submitData when newer PagingData arrives.
      viewModel.pagedBelongItems(searchLayoutBinding.etSearchInput.text.toString().trim()).collectLatest { pagingData ->
        adapter.submitData(pagingData)
      }
    }
  }

  override fun initView(view: View) {
    searchLayoutBinding = binding.includeSearchLayout
    viewModel = getViewModel(UserViewModel::class.java)
    val bindTitle = view.findViewById<TextView>(R.id.tv_title)
    bindTitle.text = getString(R.string.title_belong)

    binding.swipeRefreshLayout.setOnRefreshListener(this)
    adapter.setItemClickListener(object : ItemActionListener<BelongItemData> {
      override fun onItemClick(
        view: View,
        position: Int,
        data: BelongItemData
      ) {
        if (TagApp.getConfig().isSystemInfoLoaded()) {
          clickBelong(data)
        } else {
          deferUntilSystemReady(data)
        }
      }
    })
    RecyclerViewHelper.setupRecyclerView(this@BelongFragment, binding.rvBelong, adapter)
    val listener: (CombinedLoadStates) -> Unit = { loadState ->
      LogUtil.e(this@BelongFragment, "addLoadStateListener ${binding.swipeRefreshLayout.isRefreshing} loadState: $loadState")
      when (loadState.refresh) {
        is LoadState.Loading -> {
          // 第一页加载中
          binding.swipeRefreshLayout.isRefreshing = false
          // The list stays hidden until the first page is no longer loading.
          binding.rvBelong.visibility = View.GONE
        }

        is LoadState.NotLoading -> {
          binding.rvBelong.visibility = View.VISIBLE
          // An empty result shows the empty layout in place of the list, and a non-empty one shows
          // the list.
          showLoading(adapter.itemCount == 0)
        }

        is LoadState.Error -> {
          // 首次加载失败，例如无网络
          showLoading(true)
        }
      }
    }
    loadStateListener = listener
    adapter.addLoadStateListener(listener)

    searchLayoutBinding.etSearchInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      // Each edit drops the pending refresh and schedules a new one, so typing "a" and then "b"
      // within a second gives a single refresh 1000 ms after the "b".
      override fun afterTextChanged(s: Editable?) {
        refreshRunnable?.let {
          handler.removeCallbacks(refreshRunnable)
        }
        handler.postDelayed(refreshRunnable, 1000)// 延迟1000ms执行刷新
      }
    })
    lifecycleScope.launch(Dispatchers.Main) {
      // The first load waits for R.integer.slide milliseconds, read as an integer resource, before
      // calling onRefresh.
      val delayTime = resources.getInteger(R.integer.slide).toLong()
      // delay 不会阻塞UI线程
      delay(delayTime)
      onRefresh()
    }

    Logger.d("BelongFragment", "manufacture= ${Build.MANUFACTURER}")
    getSystemInfo()
    onInitComplete()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaching here keeps the adapter, which outlives the view, from calling into a destroyed
    // binding.
    loadStateListener?.let { adapter.removeLoadStateListener(it) }
    loadStateListener = null
  }

  private fun clickBelong(data: BelongItemData) {
    lifecycleScope.launch(Dispatchers.Main) {
      showLoadingDialog()
      // Suspends while the loading dialog is shown, and the dialog is dismissed whatever the
      // result.
      val result = viewModel.updateLanguage(data.id)
      dismissLoadingDialog()
      // Only msgCode 200 stores the choice. A null name is saved as an empty string, and the item
      // is passed on as the navigation argument.
      if (result.msgCode == 200) {
        viewModel.setBelongItem(data)
        TagApp.setBelongId(data.id)
        TagApp.setBelongName(data.name ?: "")
        val directions = BelongFragmentDirections.actionBelongFragmentToLoginFragment(data)
        ActivityHelper.hideKeyboard(requireActivity())
        navigate(directions)
      } else {
        ToastUtil.show(result.msg)
      }
    }
  }

  /**
   * 获取系统信息
   */
  private fun getSystemInfo() {
    lifecycleScope.launch(Dispatchers.Main) {
      val result = viewModel.fetchToken()
      // The flag is set whatever the result, so deferred clicks still go ahead when the version
      // lookup fails and the version is stored as empty.
      TagApp.getConfig().setSystemInfoLoaded(true)
      if (result.code == 200) {
        LogUtil.e(this@BelongFragment, "系统版本号为${result.data}")
        FeatureFlags.setSystemVersion(result.data)
      } else {
        LogUtil.e(this@BelongFragment, "系统版本号为：无法获取系统版本号")
        FeatureFlags.setSystemVersion("")
      }
    }
  }

  private fun showLoading(show: Boolean) {
    if (show) {
      binding.emptyLayout.visibility = View.VISIBLE
      binding.rvBelong.visibility = View.GONE
    } else {
      binding.emptyLayout.visibility = View.GONE
      binding.rvBelong.visibility = View.VISIBLE
    }
  }

  // 如果系统未加载完成，延时执行
  private fun deferUntilSystemReady(b: BelongItemData) {
    // The dialog stays up while polling and is dismissed just before clickBelong, which shows its
    // own dialog.
    showLoadingDialog()
    ActivityHelper.hideKeyboard(requireActivity())
    val handler = Handler(Looper.getMainLooper())
    handler.post(object : Runnable {
      override fun run() {
        if (TagApp.getConfig().isSystemInfoLoaded()) {
          dismissLoadingDialog()
          clickBelong(b)
        } else {
          LogUtil.e(this@BelongFragment, "系统版本未加载完成，继续检查...")
          // Reposts itself, with nothing else ending the loop except the flag becoming true.
          handler.postDelayed(this, 500) // 每 500ms 检查一次
        }
      }
    })
  }
}
