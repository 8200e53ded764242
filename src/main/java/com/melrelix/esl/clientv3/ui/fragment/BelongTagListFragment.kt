/*
 * Shows a paged list of tags filtered by a search key, which is typed into a debounced search box
 * or filled from a barcode scan. The "type_operation" argument sets the title, whether rows can be
 * selected, and which screen a tapped row opens. Typing, scanning, swipe-to-refresh, a successful
 * delete and a RefreshTagListEvent all lead to onRefresh. onRefresh cancels the previous
 * collection and submits fresh paging data from TagViewModel.searchTags, and a load-state listener
 * switches between the list and the empty layout. The EventBus registration is held between
 * onStart and onStop, and onDestroyView releases the job, the load-state listener and any pending
 * handler callbacks.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import listener.ItemActionListener
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import utils.ActivityHelper
import utils.LogUtil
import utils.ScanCodeParser
import utils.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTagListBinding
import com.melrelix.esl.clientv3.entity.RefreshTagListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.TagListAdapter
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.TagInfoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class implements OnRefreshListener so the swipe layout can call onRefresh directly, and
 * every other reload path goes through that same method.
 */
class BelongTagListFragment : BaseTagFragment(R.layout.fragment_tag_list),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Runs the debounced search runnable on the main thread. onDestroyView clears it so a queued
     * search cannot fire after the view is gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in initView. onRefresh reads it, so no refresh may run before initView, and the
     * first delayed refresh and the search watcher are both set up after this assignment.
     */
    private lateinit var viewModel: TagViewModel
    /**
     * Receives the scan result only when scanTarget is not 0. It is dereferenced with !! there, so
     * it must be set before such a scan returns.
     */
    private var searchEditText: EditText? = null
    private val adapter = TagListAdapter()
    private val bindingDelegate = FragmentBindingDelegate(FragmentTagListBinding::class.java)
    private val binding by bindingDelegate
    /**
     * Holds the current paging collection so that each onRefresh can cancel it before starting
     * another one. Without this, two flows could submit data to the same adapter.
     */
    private var refreshJob: Job? = null
    /**
     * Keeps the exact lambda instance that was registered, so onDestroyView can remove that same
     * listener from the adapter.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    // Debounces the search: a refresh runs one second after the last edit
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Removing the pending runnable before posting again restarts the one-second window.
            // For example, edits at 0 ms and 600 ms produce a single refresh at 1600 ms.
            searchRunnable?.let { mainHandler.removeCallbacks(it) }
            mainHandler.postDelayed(searchRunnable, 1000)
        }
    }

    /**
     * This is declared after searchWatcher, but it is only read when afterTextChanged runs, and by
     * then the property is already initialized.
     */
    private val searchRunnable: Runnable = Runnable {
        if (binding != null) {
            onRefresh()
        }
    }

    /**
     * Selects where a scan result goes: 0 targets this list's own search box, and any other value
     * targets searchEditText.
     */
    private var scanTarget = 0

    /**
     * Passed to checkCameraPermissionAndRun, so the scanner is launched through that call. It
     * resets scanTarget to 0 before starting the activity.
     */
    class ScanClickListener(
        private val fragment: BelongTagListFragment,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.scanTarget = 0
            val intent = Intent(
                fragment.requireActivity(),
                BarcodeScanningActivity::class.java
            )
            // onActivityResult matches this request code (8000) to recognise the scanner's result.
            fragment.startActivityForResult(intent, 8000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 8000) {
            if (resultCode == -1 || data != null) {
                val result = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
                // The raw scanned string is passed through ScanCodeParser before it is used as
                // search text.
                val parsed = ScanCodeParser.parse(result)
                if (scanTarget == 0) {
                    // The watcher is detached while the text is set so the programmatic edit does
                    // not queue a second, debounced refresh on top of the direct onRefresh. It is
                    // reattached afterwards.
                    binding.includeSearchScan.etSearch.removeTextChangedListener(searchWatcher)
                    binding.includeSearchScan.etSearch.setText(parsed)
                    onRefresh()
                    binding.includeSearchScan.etSearch.addTextChangedListener(searchWatcher)
                } else {
                    searchEditText!!.setText(parsed)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The collection job reads binding and the view model, so it is cancelled together with
        // the view.
        refreshJob?.cancel()
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        // A null token removes every pending callback and message, including a queued search
        // refresh.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onRefresh() {
        // Asks the adapter to reload, which moves its refresh state to Loading so the load-state
        // listener hides the list before the new flow replaces the data.
        adapter.refresh()

        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            // The key is read when the coroutine runs, not when the refresh was requested, and it
            // is trimmed so surrounding spaces do not change the query.
            val searchKey = binding.includeSearchScan.etSearch.text.toString().trim()
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives, so
            // only the latest emission is shown.
            viewModel.searchTags(searchKey).collectLatest { page ->
                adapter.submitData(page)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered only while the fragment is started; refreshTagListEvent depends on
        // this registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(view: View) {
        val ivRight = view.findViewById<ImageView>(R.id.iv_title_right)
        // The argument is required, because !! throws if it is missing. The same value is captured
        // by the row listener and later passed to jumpToPage.
        val type = arguments?.getString("type_operation")!!
        LogUtil.d(this, "type is $type")
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // Selection is off by default, and only the bind type turns it on below.
        adapter.setSelectMode(false)

        // The right-hand toolbar icon stays hidden unless the bind type shows it and wires it to
        // the add-device screen.
        ivRight.visibility = View.GONE
        when (type) {
            "type_tag_bind" -> {
                tvTitle.text = getString(R.string.tag_bind)
                adapter.setSelectMode(true)
                ivRight.background = resources.getDrawable(R.drawable.add2)
                ivRight.visibility = View.VISIBLE
                ivRight.setOnClickListener(ClickListenerWrapper {
                    navigate(R.id.action_belongTagListFragment_to_addDeviceListFragment)
                })
            }

            "type_tag_move" -> {
                tvTitle.text = getString(R.string.tag_move)
            }

            "type_tag_detail" -> {
                tvTitle.text = getString(R.string.tag_detail)
            }

            "type_tag_unbind" -> {
                tvTitle.text = getString(R.string.tag_unbind)
            }
        }

        setToolbarAction()

        binding.includeSearchScan.btnScan.setOnClickListener(ClickListenerWrapper {
            checkCameraPermissionAndRun(ScanClickListener(this))
        })
        binding.refreshLayout.setOnRefreshListener(this)

        RecyclerViewHelper.setup(
            this,
            binding.rvTag, adapter
        )
        // A tap on a row's primary action opens the screen chosen by the captured type.
        adapter.setPrimaryListener(object : ItemActionListener<TagInfoItem> {
            override fun onItemAction(
                view: View,
                position: Int,
                data: TagInfoItem,
            ) {
                jumpToPage(data, type)
            }

        })
        // The secondary action hides the keyboard and asks for confirmation; the tag is deleted
        // only if the dialog's action runs.
        adapter.setSecondaryListener(object : ItemActionListener<TagInfoItem> {
            override fun onItemAction(
                view: View,
                position: Int,
                data: TagInfoItem,
            ) {
                ActivityHelper.hideSoftInput(requireActivity())
                val message = getString(R.string.tag_delete_msg)
                showMessageDialog(message) {
                    deleteTag(data.id)
                }
            }

        })

        // While a refresh loads, the list is hidden and the swipe spinner is cleared. When loading
        // ends or fails, either the list or, if nothing is loaded, the empty layout is shown.
        val listener: (CombinedLoadStates) -> Unit = { loadState ->
            LogUtil.d(
                this,
                "addLoadStateListener ${binding.refreshLayout.isRefreshing} loadState: $loadState"
            )
            when (val append = loadState.refresh) {
                is LoadState.Loading -> {
                    binding.refreshLayout.isRefreshing = false
                    binding.rvTag.visibility = View.GONE
                }

                is LoadState.Error -> showEmptyList(adapter.itemCount == 0)

                is LoadState.NotLoading -> {
                    binding.rvTag.visibility = View.VISIBLE
                    showEmptyList(adapter.itemCount == 0)
                }
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)

        // Obtained after the adapter listeners are attached but before the search watcher and the
        // first refresh, both of which use it.
        viewModel = obtainViewModel(TagViewModel::class.java)

        binding.includeSearchScan.etSearch.hint = getString(R.string.search_mac)
        binding.includeSearchScan.etSearch.addTextChangedListener(searchWatcher)

        // The first load waits R.integer.slide milliseconds and then calls onRefresh.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(resources.getInteger(R.integer.slide).toLong())
            onRefresh()
        }

    }

    /**
     * Shows the loading indicator, awaits the deletion, hides the indicator and shows the returned
     * message in every case. It reloads the list only when msgCode is 200.
     */
    private fun deleteTag(id: String) {
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            val add = viewModel.deleteTag(id)
            hideLoading()
            ToastUtil.show(add.msg)
            if (add.msgCode == 200) {
                onRefresh()
            }
        }
    }

    /**
     * queryBind receives a callback that is given the binds and navigates by type, carrying the
     * mac and screenId. After queryBind returns, msgCode 1048577 repeats that navigation without
     * bind data, and codes other than 1048577 and 200 show the returned message.
     */
    private fun jumpToPage(item: TagInfoItem, type: String) {
        ActivityHelper.hideSoftInput(requireActivity())

        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            val result = viewModel.queryBind(item.mac) { binds ->
                hideLoading()
                // Shared by every branch of the callback; the move branch adds isShowGateWay
                // before navigating.
                val args = bundleOf(
                    "mac" to item.mac,
                    "screenId" to item.screenSize
                )

                when (type) {
                    "type_tag_bind" -> {
                        if (item.isOnline == "1") {
                            val errorMessage = getString(R.string.device_offline_binding_error)
                            ToastUtil.show(errorMessage)
                        } else {
                            navigate(R.id.action_belongTagListFragment_to_tagBindFragment, args)
                        }
                    }

                    "type_tag_move" -> {
                        args.putBoolean("isShowGateWay", true)
                        navigate(R.id.action_belongTagListFragment_to_tagMoveBindFragment, args)
                    }

                    "type_tag_detail" -> {
                        // The binds and the item are stored in the shared view model before
                        // navigating to the detail screen.
                        viewModel.setQueryTagBinds(binds)
                        viewModel.setTagInfo(item)
                        navigate(R.id.action_belongTagListFragment_to_tagDetailFragment, args)
                    }

                    "type_tag_unbind" -> {
                        navigate(R.id.action_belongTagListFragment_to_tagUnbindFragment, args)
                    }
                }
            }
            // Hiding the indicator again here also dismisses it on paths that do not reach the
            // callback.
            hideLoading()

            when {
                // This branch rebuilds the callback's navigation without any binds, except that
                // unbind only shows the returned message.
                result.msgCode == 1048577 -> {
                    when (type) {
                        "type_tag_bind" -> {
                            if (item.isOnline == "1") {
                                val errorMessage = getString(R.string.device_offline_binding_error)
                                ToastUtil.show(errorMessage)
                            } else {
                                val args = bundleOf(
                                    "mac" to item.mac,
                                    "screenId" to item.screenSize
                                )
                                navigate(R.id.action_belongTagListFragment_to_tagBindFragment, args)
                            }
                        }

                        "type_tag_move" -> {
                            val args = bundleOf(
                                "mac" to item.mac,
                                "screenId" to item.screenSize,
                                "isShowGateWay" to true
                            )

                            navigate(
                                R.id.action_belongTagListFragment_to_tagMoveBindFragment,
                                args
                            )
                        }

                        "type_tag_detail" -> {
                            val args = bundleOf(
                                "mac" to item.mac,
                                "screenId" to item.screenSize
                            )
                            // Stored binds are reset to null so the detail screen does not receive
                            // binds left over from an earlier item.
                            viewModel.setQueryTagBinds(null)
                            viewModel.setTagInfo(item)

                            navigate(R.id.action_belongTagListFragment_to_tagDetailFragment, args)
                        }

                        "type_tag_unbind" -> {
                            ToastUtil.show(result.msg)
                        }
                    }
                }

                result.msgCode == 200 -> {

                }

                else -> {
                    ToastUtil.show(result.msg)
                }
            }
        }

    }

    /**
     * Keeps the two views exclusive: exactly one of the empty layout and the list is visible.
     */
    private fun showEmptyList(isShow: Boolean) {
        LogUtil.d(this, "showEmptyList isShow?$isShow")
        if (isShow) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.rvTag.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.rvTag.visibility = View.VISIBLE
        }
    }

    /**
     * The MAIN thread mode makes onRefresh touch the views on the main thread, and any
     * RefreshTagListEvent posted while the fragment is started reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTagListEvent(event: RefreshTagListEvent) {
        LogUtil.d(this,"refreshTagListEvent")
        onRefresh()
    }
}
