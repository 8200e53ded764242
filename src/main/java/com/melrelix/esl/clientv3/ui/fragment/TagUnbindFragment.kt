/*
 * Shows the goods bound to one tag and lets the user unbind it. initView reads the "mac" argument,
 * sets the title, creates the view model, then asks it for bind data: the callback fills llContent
 * through addDataRows, and each value collected from the returned flow shows its message as a
 * toast. The unbind button asks for confirmation before unbindTag resets the tag and leaves the
 * page.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import listener.ClickListenerWrapper
import toast.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTagUnbindBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.FieldTextBinder
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 标签解绑
 */
class TagUnbindFragment : BaseTagFragment(R.layout.fragment_tag_unbind) {

    private val binding by FragmentBindingDelegate(FragmentTagUnbindBinding::class.java)
    private lateinit var viewModel: TagViewModel
    private lateinit var mac: String


    private fun addDataRows(
        groupList: List<QueryTagBind>,
        fields: List<FieldItem>,
        parent: LinearLayout
    ) {
        // Old rows are removed first, so loading the data again replaces the list instead of
        // adding to it.
        parent.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        for (group in groupList) {
            // Passing false to attach keeps the new row detached until it is added after binding.
            val view = inflater.inflate(R.layout.item_data_detail, parent, false)

            // The six label views are passed in the order 1 to 6, and FieldTextBinder.bind
            // receives them in that order.
            val labels = arrayOf(
                view.findViewById<TextView>(R.id.tv_data_label_1),
                view.findViewById<TextView>(R.id.tv_data_label_2),
                view.findViewById<TextView>(R.id.tv_data_label_3),
                view.findViewById<TextView>(R.id.tv_data_label_4),
                view.findViewById<TextView>(R.id.tv_data_label_5),
                view.findViewById<TextView>(R.id.tv_data_label_6)
            )
            // The !! throws if any group has null goods.
            FieldTextBinder.bind(
                group.goods!!, fields, labels
            )
            parent.addView(view)
        }
    }

    private fun unbindTag() {
        // The loading indicator is hidden, the toast is shown and the page is popped only after
        // resetTag returns.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            viewModel.resetTag(mac)
            hideLoading()
            ToastUtil.showShort(getString(R.string.unbind_success))
            popBack()
        }
    }


    override fun initView(view: View) {
        binding.unbindButton.setOnClickListener(ClickListenerWrapper {
            val hint = getString(R.string.alarm_unbind)
            showConfirmDialog(hint) {
                unbindTag()
            }
        })
        // The !! throws if no "mac" argument was passed, and mac must be set before unbindTag can
        // use it.
        mac = requireArguments().getString("mac")!!

        val titleTxt: TextView = view.findViewById(R.id.tv_title)
        titleTxt.text = getString(R.string.unbind) + mac.uppercase()

        setupPage()

        viewModel = provideViewModel(TagViewModel::class.java)
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            viewModel
                .requestForUnbind(mac) { groupList, fields ->
                    hideLoading()
                    // If either list is null, no rows are added and find_no_data is shown.
                    if (groupList != null && fields != null) {
                        addDataRows(groupList, fields, binding.llContent)
                    } else {
                        ToastUtil.showShort(R.string.find_no_data)
                    }
                }
                .collect {
                    // The loading indicator is hidden here too, so it also closes when the flow
                    // emits a message.
                    hideLoading()
                    ToastUtil.showShort(it.msg)
                }
        }
    }

}
