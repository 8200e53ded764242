/*
 * Flow collector for ResponseMsgBean that turns every emitted value into the no-data state: both
 * bind layouts are hidden and msg is toasted.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.View
import util.ToastUtil
import com.melrelix.common.bean.ResponseMsgBean
import kotlinx.coroutines.flow.FlowCollector

class TagBindCollectorB(private val fragment: TagBindFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        showDataEmpty(fragment, false)
        // Because these come after showDataEmpty(false), the no-data views end up visible whatever
        // it changed.
        fragment.binding.ivNoData.visibility = View.VISIBLE
        fragment.binding.tvNoData.visibility = View.VISIBLE
        fragment.binding.layoutBindA.root.visibility = View.GONE
        fragment.binding.layoutBindB.root.visibility = View.GONE
        ToastUtil.show(value.msg)
    }
}
