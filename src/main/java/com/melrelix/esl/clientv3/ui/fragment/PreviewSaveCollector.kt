/*
 * Collects save responses from a flow. Each response closes the loading dialog. A fresh door tag
 * info item with no preview data set then goes to the app instance and the view model, and the
 * previews reload.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewSaveCollector(private val fragment: TagBindFiveSideFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        save(value)
    }

    /**
     * The response's content is never read, so every emission runs the same steps.
     */
    private suspend fun save(responseMsgBean: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        val item = DoorTagInfoItem()
        TagApp.instance().updateDoorTagInfo(item)
        fragment.getTagViewModel().handleDoorTagItem(item)
        fragment.loadPreviews()
    }
}
