/*
 * Collects response messages from a flow. Each emitted message first closes the fragment's loading
 * dialog, then shows the message text as a toast.
 */
package com.melrelix.esl.clientv3.ui.fragment

import util.ToastUtil
import com.melrelix.common.bean.ResponseMsgBean
import kotlinx.coroutines.flow.FlowCollector

internal class InitViewSecondToastCollector(private val fragment: TagBindFiveSideFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        showMessage(value)
    }

    private suspend fun showMessage(responseMsgBean: ResponseMsgBean) {
        // The dialog is dismissed before the toast is shown.
        fragment.dismissLoadingDialog()
        ToastUtil.show(responseMsgBean.msg)
    }
}
