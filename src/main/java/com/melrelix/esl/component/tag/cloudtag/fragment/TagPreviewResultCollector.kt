/*
 * Collector for a response message from the preview request. It closes the dialog and stores an
 * empty DoorTagInfoItem globally, then calls setDefaultTemplate. The message content itself is
 * ignored.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

internal class TagPreviewResultCollector(
    private val fragment: TagBindFiveSideFragmentMy
) : kotlinx.coroutines.flow.FlowCollector<com.melrelix.common.bean.ResponseMsgBean> {
    override suspend fun emit(value: com.melrelix.common.bean.ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        val doorTagInfoItem = com.melrelix.esl.template.bean.DoorTagInfoItem().also {
            com.melrelix.esl.common.ConstantData.dataTagItem = it
        }
        fragment.setDefaultTemplate()
    }
}
