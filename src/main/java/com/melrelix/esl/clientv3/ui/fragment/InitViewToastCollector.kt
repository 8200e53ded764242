/*
 * Collects response messages from a flow. For each emission it closes the fragment's loading
 * dialog, then shows the message's text as a toast.
 */
package com.melrelix.esl.clientv3.ui.fragment

import util.ToastUtil
import com.melrelix.common.bean.ResponseMsgBean
import kotlinx.coroutines.flow.FlowCollector

internal class InitViewToastCollector(private val fragment: TagBindFiveSideFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        showMessage(value)
    }

    private suspend fun showMessage(responseMsgBean: ResponseMsgBean) {
        // The dismissal happens first, so the loading dialog is gone when the toast shows.
        fragment.dismissLoadingDialog()
        ToastUtil.show(responseMsgBean.msg)
    }
}
