/*
 * Hosts one child fragment picked by the "type_operation" argument and passes template selections
 * on through shared state. initView reads the argument, routes taps on both tab views to this
 * class through ClickProxy, gets a DataViewModel and then calls initFragment. initFragment sets
 * the toolbar title and puts either DataUpdateFragmentMy or DataTagListFragmentMy in fl_container.
 * Results arriving under "KEY_SELECT_TEMPLATE" become a TemplateSelectEntity posted to
 * ConstantData.selectTemplateDataLiveData for whoever observes it.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import app.res2.StringResources
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.TemplateSelectEntity
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.template.bean.TemplateDetailBean

class DataModifyFragmentMy: MyBaseTagFragment(R.layout.data_fragment_data_modify), View.OnClickListener {

    private var mFragments: Array<MyBaseTagFragment>? = null
    private lateinit var updateFragment: DataUpdateFragmentMy
    private lateinit var tagListFragment: DataTagListFragmentMy
    private var fragmentIndex: Int = 0
    private lateinit var tvTabDataUpdate: TextView
    private lateinit var tvTabTagList: TextView
    private var viewModel: DataViewModel? = null
    private lateinit var type: String

    override fun initView(view: View) {
        // The argument must be present: the non-null assertion throws if it is missing.
        this.type = requireArguments().getString("type_operation")!!
        this.setToolbarReturnIcon()
        tvTabDataUpdate = view.findViewById(R.id.tv_tab_data_update)
        tvTabTagList = view.findViewById(R.id.tv_tab_tag_list)
        tvTabDataUpdate.setOnClickListener(ClickProxy(this))
        tvTabTagList.setOnClickListener(ClickProxy(this))
        viewModel = initViewModel(DataViewModel::class.java)
        // This must come after type is assigned, because initFragment branches on it.
        initFragment(view)
    }

    private fun initFragment(view: View) {
        val tvTitle: TextView =  view.findViewById(com.melrelix.common.R.id.tv_title)
        // Any other type value sets no title and adds no child, and leaves both lateinit fragment
        // fields unassigned.
        when (type) {
            "type_data_list" -> {
                tvTitle.text = getString(StringResources.data_modify)
                // When the view is recreated, the child manager has already restored its fragment,
                // so it is reused here; only a first start commits an add, which avoids stacking a
                // second copy in fl_container.
                val existing = childFragmentManager.findFragmentById(R.id.fl_container) as? DataUpdateFragmentMy
                updateFragment = existing ?: DataUpdateFragmentMy()
                if (existing == null) {
                    val ft = childFragmentManager.beginTransaction()
                    ft.add(R.id.fl_container, updateFragment).commit()
                }
            }
            "type_light_up" -> {
                tvTitle.text = getString(StringResources.tag_light)
                val existing = childFragmentManager.findFragmentById(R.id.fl_container) as? DataTagListFragmentMy
                tagListFragment = existing ?: DataTagListFragmentMy()
                if (existing == null) {
                    val ft = childFragmentManager.beginTransaction()
                    ft.add(R.id.fl_container, tagListFragment).commit()
                }
            }
        }
    }


    /**
     * 所有模板列表的返回数据会找到这里来，由这里分发给对应子Fragment
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This listens on the parent fragment manager, so a result set under this key there
        // reaches this fragment once it is started.
        setFragmentResultListener("KEY_SELECT_TEMPLATE") { requestKey, bundle ->
            val updateTemplate: TemplateDetailBean = bundle.getParcelable("key_update_template")!!
            // If the bundle lacks "KEY_BIND_TEMPLATE_S", the fallback "KEY_BIND_TEMPLATE_A" is
            // used, so the assertion below never fails.
            val bindTemplate = bundle.getString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
            // postValue dispatches on the main thread, and several posts made before that dispatch
            // deliver only the last one.
            ConstantData.selectTemplateDataLiveData.postValue(
                TemplateSelectEntity(bindTemplate!!, updateTemplate)
            )
        }
    }

    override fun onClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        eLog("onDestroy!")
    }
}
