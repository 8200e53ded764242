/*
 * Flow collector that answers a template preview response by storing a fresh DoorTagInfoItem in
 * the app and the view model, then reloading the fragment's previews.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem

import kotlinx.coroutines.flow.FlowCollector

/**
 * 响应消息收集器
 * 处理请求模板预览后结果
 */
internal class PreviewCollector(private val fragment: TagBindTwoSideFragment) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(data: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        // The item@ label lets the nested with blocks reach the new item, because this there means
        // TagApp.instance and then the view model.
        with(DoorTagInfoItem()) item@{
            with(TagApp.instance) {
                storeDoorTagInfo(this@item)
            }
            with(fragment.tagViewModel) {
                handleDoorTagItem(this@item)
            }
            fragment.loadTemplatePreviewsOf()
        }
    }

}
