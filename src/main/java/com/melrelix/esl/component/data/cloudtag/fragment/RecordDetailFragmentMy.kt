/*
 * Shows the field list of one modification record. The id passed by the list screen is loaded
 * through the view model behind a loading dialog, and the result is handed to the adapter.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.RecordFieldItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordDetailFragmentMy : MyBaseTagFragment(R.layout.data_fragment_record_detail) {
    private lateinit var viewModel: DataViewModel
    private var rvList: RecyclerView? = null
    private val adapter = RecordFieldItemAdapter()

    override fun initView(view: View) {
        setToolbarReturnIcon()
        view.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(StringResources.modify_details)
        // Keeps the returned RecyclerView, with items spaced by a LinearItemDecoration of 10F.
        rvList = setRecyclerView(
            view,
            R.id.rv_list,
            adapter,
            itemDecoration = LinearItemDecoration(10F)
        )

        // Throws if the arguments lack this key; the list screen sets it when an item is clicked.
        val id = requireArguments().getString("key_next_data")!!

        viewModel = initViewModel(DataViewModel::class.java)
        // The request runs in the lifecycle scope, so leaving the screen cancels it; the dialog is
        // dismissed before the data reaches the adapter.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val result = viewModel.getLogDetail(id)
            dismissLoadingDialog()
            adapter.addData(result)
        }
    }
}
