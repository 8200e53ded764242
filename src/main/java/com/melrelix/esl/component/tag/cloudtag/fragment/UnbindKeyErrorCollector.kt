/*
 * Collects errors from the key request for unbinding: each one closes the loading dialog, toasts
 * the response message and returns the fragment to waiting for NFC.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * 解绑获取密钥错误收集器
 */
class UnbindKeyErrorCollector(
    private val fragment: NFCConnectFragmentMy
) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        ToastUtil.showToast(value.msg)
        fragment.waitNFC(false)
    }
}
