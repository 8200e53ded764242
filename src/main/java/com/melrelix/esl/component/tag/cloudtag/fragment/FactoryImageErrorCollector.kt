/*
 * Collects error responses from the factory-image request: each one closes the loading dialog,
 * toasts the response message and puts the fragment back to waiting for NFC.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * 刷出厂图错误收集器
 */
class FactoryImageErrorCollector(
    private val fragment: NFCConnectFragmentMy
) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        ToastUtil.showToast(value.msg)
        fragment.waitNFC(false)
    }
}
