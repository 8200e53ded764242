/*
 * Shows the field list of one record. initView sets up the toolbar, title and list, then reads the
 * record id from the fragment arguments. It loads the detail list through DataViewModel in a
 * coroutine, with a loading indicator shown around the load. When the load returns, the result
 * replaces the adapter's contents.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.ui.adapter.RecordFieldItemAdapter
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.DataViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordDetailFragment : BaseTagFragment(R.layout.fragment_record_detail) {
    private val adapter = RecordFieldItemAdapter()
    private lateinit var viewModel: DataViewModel

    override fun initView(view: View) {
        setupToolbar()
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.modify_details)
        RecyclerViewHelper.setup(
            this,
            view,
            R.id.rv_list,
            adapter,
            decoration = LinearItemDecoration(10f)
        )
        // The caller must put a string under "key_next_data"; if the argument is absent, !! throws
        // before any loading starts.
        val id = requireArguments().getString("key_next_data")!!
        viewModel = obtainViewModel(DataViewModel::class.java)
        // Launched in the fragment's lifecycleScope on the main dispatcher, so the loading calls
        // and adapter update run on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            val list = viewModel.getLogDetail(id)
            hideLoading()
            adapter.replaceData(list)
        }
    }
}
