/*
 * Flow collector for ResponseMsgBean: each emitted value switches the fragment to its no-data
 * view, hides both bind layouts and toasts the value's msg.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.View
import util.ToastUtil
import com.melrelix.common.bean.ResponseMsgBean
import kotlinx.coroutines.flow.FlowCollector

class TagBindCollectorA(private val fragment: TagBindFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        showDataEmpty(fragment, false)
        // These visibilities are set after showDataEmpty, so they hold whatever that call set.
        fragment.binding.ivNoData.visibility = View.VISIBLE
        fragment.binding.tvNoData.visibility = View.VISIBLE
        fragment.binding.layoutBindA.root.visibility = View.GONE
        fragment.binding.layoutBindB.root.visibility = View.GONE
        ToastUtil.show(value.msg)
    }
}
