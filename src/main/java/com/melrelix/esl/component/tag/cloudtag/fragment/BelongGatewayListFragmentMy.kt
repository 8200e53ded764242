/*
 * Shows a list of gateways to pick from, with pull-to-refresh, a search box and an empty-state
 * panel. On start it reads the preselected MAC from the arguments and hands it to ConstantData and
 * the adapter, then waits for the slide delay before calling onRefresh to load. Typing filters
 * through the view model, and its results replace the shared list that the adapter draws. Tapping
 * an online gateway returns it to the calling activity and closes that activity; an offline one
 * only shows a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res2.StringResources
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding
import com.melrelix.esl.common.vm.GatewayViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.adapter.GatewayListAdapter
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentBelongGatewayBinding
import com.melrelix.esl.network.response.GatewayItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BelongGatewayListFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_belong_gateway),
    SwipeRefreshLayout.OnRefreshListener {

    private val binding: TagFragmentBelongGatewayBinding by FragmentBindingDelegate(TagFragmentBelongGatewayBinding::class.java)
    private lateinit var viewModel: GatewayViewModel
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place and then
     * call updateData.
     */
    val list = ArrayList<GatewayItem>()
    val listAdapter = GatewayListAdapter(list)
    private lateinit var searchGatewayBinding: CommonIncludeSearchLayoutBinding

    private var selectGatewayMac: String? = null

    /**
     * Holds the running load so that a new refresh cancels the old one before its results arrive.
     */
    private var searchJob: Job? = null

    private fun showEmptyList(show: Boolean){
        eLog("showEmptyList isShow? $show")
        if(show){
            binding.flEmpty.visibility = View.VISIBLE
            binding.srlGateway.visibility = View.GONE
        }else{
            binding.flEmpty.visibility = View.GONE
            binding.srlGateway.visibility = View.VISIBLE
        }
    }

    override fun initView(view: View) {
        searchGatewayBinding = binding.includeSearchGateway
        viewModel = initViewModel(GatewayViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title)
            .setText(getString(StringResources.select_gateway_title))

        // This is null when the caller passed no SELECT_GATEWAY value, and it is stored as is.
        selectGatewayMac = requireArguments().getString("SELECT_GATEWAY")
        ConstantData.selectGatewayMac = selectGatewayMac
        listAdapter.selectGatewayMac = selectGatewayMac

        setToolbarReturnIcon()
        binding.srlGateway.setOnRefreshListener(this)
        listAdapter.onItemClickListener = object : OnItemClickListener<GatewayItem> {
            override fun onItemClick(view: View, position: Int, data: GatewayItem) {
                InputMethodUtil.hiddenSoftInput(requireActivity())
                // A mode of 0 counts as offline: nothing is returned and the screen stays open.
                if (data.mode == 0) {
                    ToastUtil.showToast(StringResources.tip_gateway_offline)
                    return
                }

                val i = Intent()
                i.putExtra("key_update_gateway",data)
                requireActivity().setResult(Activity.RESULT_OK, i)
                requireActivity().finish()
            }
        }
        setRecyclerView(binding.rvGateway, listAdapter)
        searchGatewayBinding.etSearchInput.hint = getString(StringResources.hint_gateway_search)
        searchGatewayBinding.etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit and passes the trimmed text to filterGateway; the list in the
            // callback replaces the items shown.
            override fun afterTextChanged(s: Editable?) {
                val s1 = searchGatewayBinding.etSearchInput.text.toString().trim().toString()
                viewModel.filterGateway(s1){
                    list.clear()
                    list.addAll(it)
                    listAdapter.updateData()
                }
            }

        })
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits the slide integer resource, in milliseconds, before the first load.
            delay(resources.getInteger(com.melrelix.common.R.integer.slide).toLong())
            onRefresh()
        }
    }

    override fun onRefresh() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
            val response = viewModel.getGatewayList()
            // The list shows only for code 200 with items; a 200 with null or empty items, or any
            // other code, shows the empty panel.
            if (response.code == 200) {
                val isNotEmpty = !response.items.isNullOrEmpty()
                showEmptyList(!isNotEmpty)
                if(isNotEmpty) {
                    list.clear()
                    // The list is refilled from ConstantData.filterList, not from response.items,
                    // so it shows whatever filterList holds after getGatewayList returns.
                    list.addAll(ConstantData.filterList)
                    listAdapter.updateData()
                }
            }else{
                showEmptyList(true)
            }
            // This clears the spinner in every outcome, including the first load, which no swipe
            // started.
            binding.srlGateway.isRefreshing = false
        }
    }

}
