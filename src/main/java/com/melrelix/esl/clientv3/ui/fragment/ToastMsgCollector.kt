/*
 * Collects response messages from a flow; each emitted message hides the fragment's loading
 * indicator and shows its text as a toast.
 */
package com.melrelix.esl.clientv3.ui.fragment

import util.ToastUtil
import com.melrelix.common.bean.ResponseMsgBean
import kotlinx.coroutines.flow.FlowCollector

private class ToastMsgCollector(
    private val fragment: TagBindOneSideFragment,
) : FlowCollector<ResponseMsgBean> {
    suspend fun showToastMessage(bean: ResponseMsgBean) {
        fragment.hideLoading()
        ToastUtil.show(bean.msg)
    }


    override suspend fun emit(value: ResponseMsgBean) {
        showToastMessage(value)
    }


}
