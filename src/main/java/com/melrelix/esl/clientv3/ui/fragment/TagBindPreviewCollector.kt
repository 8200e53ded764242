package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that, on each emitted response, shows loading and stores a fresh DoorTagInfoItem
 * in both TagApp and the view model before previewing templates.
 */
class TagBindPreviewCollector(private val fragment: TagBindFragment) :
    FlowCollector<ResponseMsgBean> {

    override suspend fun emit(value: ResponseMsgBean) {
        fragment.showLoading()
        val item = DoorTagInfoItem()
        // Both holders get the same item before previewTemplatesOf runs.
        TagApp.getApp().setDoorTagInfo(item)
        getTagViewModel(fragment).updateDoorTagInfo(item)
        previewTemplatesOf(fragment)
    }
}
