/*
 * Lets the user pick one gateway from a searchable, pull-to-refresh list and hands the choice back
 * to the previous screen. initView wires the adapter, search box and refresh listener, then calls
 * onRefresh after a delay to load the list through GatewayViewModel. Loading and searching both
 * clear the shared gatewayItems list, refill it from the view model and refresh the adapter.
 * Tapping an item with a nonzero mode returns it as a fragment result and navigates back.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import listener.OnItemClickListener
import utils.ActivityHelper
import utils.LogUtil
import utils.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentBelongGatewayBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.adapter.GatewayListAdapter
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.GatewayViewModel
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding
import com.melrelix.esl.network.response.GatewayItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 选择网关页面（只选择一个gateway)
 */
class BelongGatewayListFragment : BaseTagFragment(R.layout.fragment_belong_gateway),
    SwipeRefreshLayout.OnRefreshListener {

    private val binding by FragmentBindingDelegate(FragmentBelongGatewayBinding::class.java)
    private lateinit var searchGatewayBinding: CommonIncludeSearchLayoutBinding

    private lateinit var viewModel: GatewayViewModel
    /**
     * Read from the "SELECT_GATEWAY" argument and may be null; it is given to both the view model
     * and the adapter as the selected mac.
     */
    private var gatewayKey: String? = null
    private val gatewayItems = ArrayList<GatewayItem>()
    /**
     * The adapter is built on this same list instance, so the list is changed in place and then
     * refresh() is called, never reassigned.
     */
    private val gatewayAdapter = GatewayListAdapter(gatewayItems)
    /**
     * Holds the running load so that a new refresh cancels the previous one and only one load is
     * active.
     */
    private var refreshJob: Job? = null
    /**
     * The empty layout and the list are always shown as opposites.
     */
    private fun showEmptyList(isShow: Boolean) {
        LogUtil.e(this, "showEmptyList isShow? $isShow")
        if (isShow) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.swipeRefreshLayout.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.swipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    override fun onRefresh() {
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            val res = viewModel.getGatewayList()
            if (res.code == 200) {
                // Empty covers both a null and an empty item list, because isNotEmpty() != true is
                // true for null.
                showEmptyList(res.items?.isNotEmpty() != true)
                if (res.items?.isNotEmpty() == true) {
                    gatewayItems.clear()
                    // The list is filled from the view model's filtered gateways rather than
                    // res.items; when items is empty, the old entries stay but are hidden.
                    gatewayItems.addAll(viewModel.getFilteredGateways())
                    gatewayAdapter.refresh()
                }
            } else {
                showEmptyList(true)
            }
            // Runs after both branches, so the spinner stops for failed and successful loads
            // alike.
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun initView(view: View) {
        searchGatewayBinding = binding.includeSearchGateway
        viewModel = getViewModel(GatewayViewModel::class.java)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.select_gateway_title)
        // requireArguments() throws if the fragment was started without an arguments bundle.
        gatewayKey = requireArguments().getString("SELECT_GATEWAY")
        viewModel.setSelectedMac(gatewayKey)
        gatewayAdapter.setSelectedMac(gatewayKey)
        initToolbar()
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        gatewayAdapter.setItemClickListener(object : OnItemClickListener<GatewayItem> {
            override fun onItemClick(view: View, position: Int, data: GatewayItem) {
                ActivityHelper.hideSoftInput(requireActivity())
                // mode 0 only shows the offline toast, and no result is sent.
                if (data.mode == 0) {
                    ToastUtil.show(R.string.tip_gateway_offline)
                } else {
                    val bundle = Bundle()
                    bundle.putParcelable("key_update_gateway", data)
                    // The chosen item travels under "key_update_gateway" in the
                    // "KEY_SELECT_GATEWAY" result.
                    setFragmentResult("KEY_SELECT_GATEWAY", bundle)
                    navigateBack()
                }
            }
        })
        RecyclerViewHelper.setupRecyclerView(this, binding.rvGateway, gatewayAdapter)
        searchGatewayBinding.etSearchInput.hint = getString(R.string.hint_gateway_search)
        searchGatewayBinding.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so leading and trailing spaces do not change the filter.
                val input = searchGatewayBinding.etSearchInput.text.toString().trim()
                viewModel.filterGateway(input) { items ->
                    gatewayItems.clear()
                    gatewayItems.addAll(items)
                    gatewayAdapter.refresh()
                }
            }
        })
        // Wait for the slide transition before the first load
        lifecycleScope.launch(Dispatchers.Main) {
            // The delay in milliseconds comes from the slide integer resource.
            val ms = resources.getInteger(R.integer.slide).toLong()
            delay(ms)
            onRefresh()
        }
    }
}
