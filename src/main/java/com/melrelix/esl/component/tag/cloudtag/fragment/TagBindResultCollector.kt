/*
 * Collector for response messages. Each emitted value closes the five-side fragment's loading
 * dialog and shows the message text as a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

internal class TagBindResultCollector(
    private val fragment: TagBindFiveSideFragmentMy
) : kotlinx.coroutines.flow.FlowCollector<com.melrelix.common.bean.ResponseMsgBean> {
    override suspend fun emit(value: com.melrelix.common.bean.ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        com.melrelix.common.util.ToastUtil.showToast(value.msg)
    }
}
