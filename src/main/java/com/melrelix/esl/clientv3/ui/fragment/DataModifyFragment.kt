/*
 * Shows one child screen in fl_container, picked by the "type_operation" argument, and passes
 * template picks from the fragment result API to DataTagViewModel. initView reads the argument,
 * wires both tab labels, gets the view model, then attaches the child. The result listener set in
 * onAttach writes to viewModel, so results must arrive after initView has set it.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import logging.e
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.entity.TemplateSelectEntity
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.template.bean.TemplateDetailBean

class DataModifyFragment : BaseTagFragment(R.layout.fragment_data_modify),
    View.OnClickListener {
    private lateinit var type: String
    /**
     * Only one of these two children is assigned, depending on type.
     */
    private lateinit var updateFragment: DataUpdateFragment
    private lateinit var tagListFragment: DataTagListFragment
    private lateinit var tvTabDataUpdate: TextView
    private lateinit var tvTabTagList: TextView
    private lateinit var viewModel: DataTagViewModel


    override fun onClick(v: View) {

    }

    private fun showTabFragment(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // "type_data_list" shows DataUpdateFragment and "type_light_up" shows DataTagListFragment;
        // any other value sets no title and attaches no child.
        if (type == "type_data_list") {
            tvTitle.text = getString(R.string.data_modify)
            // This is add rather than replace; a child already restored in fl_container is reused.
            updateFragment = childFragmentManager.findFragmentById(R.id.fl_container) as? DataUpdateFragment
                ?: DataUpdateFragment().also {
                    childFragmentManager.beginTransaction().add(R.id.fl_container, it)
                        .commit()
                }
        } else {
            if (type == "type_light_up") {
                tvTitle.text = getString(R.string.tag_light)
                tagListFragment = childFragmentManager.findFragmentById(R.id.fl_container) as? DataTagListFragment
                    ?: DataTagListFragment().also {
                        childFragmentManager.beginTransaction().add(R.id.fl_container, it)
                            .commit()
                    }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setFragmentResultListener("KEY_SELECT_TEMPLATE") { requestKey, bundle ->
            val updateTemplate =
                bundle.getParcelable<TemplateDetailBean>("key_update_template")!!
            // If the bundle has no "KEY_BIND_TEMPLATE_S" entry, side falls back to
            // "KEY_BIND_TEMPLATE_A".
            val side = bundle.getString(
                "KEY_BIND_TEMPLATE_S",
                "KEY_BIND_TEMPLATE_A"
            )
            // postValue hands the value to observers on the main thread later, not at once.
            viewModel.templateSelectLiveData.postValue(
                TemplateSelectEntity(
                    side,
                    updateTemplate
                )
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        e("onDestroy!")
    }

    override fun initView(view: View) {
        // The "type_operation" argument must be present, or the !! throws; showTabFragment reads
        // type, so this runs first.
        type = requireArguments().getString("type_operation")!!
        initTitleBar()
        tvTabDataUpdate = view.findViewById(R.id.tv_tab_data_update)
        tvTabTagList = view.findViewById(R.id.tv_tab_tag_list)
        tvTabDataUpdate.setOnClickListener(ClickListenerWrapper(this))
        tvTabTagList.setOnClickListener(ClickListenerWrapper(this))
        viewModel = getViewModel(DataTagViewModel::class.java)
        showTabFragment(view)
    }
}
