package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import kotlinx.coroutines.flow.FlowCollector

class TagDetailFragmentMyPreviewEmitter(private val fragment: TagDetailFragmentMy) : FlowCollector<ResponseMsgBean> {

    /**
     * The loading dialog is dismissed on failure as well as on success.
     */
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        // On failure an empty item is stored so the default template is shown
        val doorTagInfoItem = DoorTagInfoItem()
        ConstantData.dataTagItem = doorTagInfoItem
        fragment.setDefaultTemplate()

    }
}
