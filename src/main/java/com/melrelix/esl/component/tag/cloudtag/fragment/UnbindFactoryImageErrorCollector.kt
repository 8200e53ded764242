/*
 * Handles error responses from the factory-image request: each emitted ResponseMsgBean closes the
 * fragment's loading dialog and shows its msg as a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * 出厂图接口错误统一处理
 */
internal class UnbindFactoryImageErrorCollector(
    private val fragment: TagUnbindFragmentMy
) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        ToastUtil.showToast(value.msg)
    }
}
