/*
 * Function object fed a list of template preview beans. It closes the loading dialog, logs the
 * list, wraps it in a new DoorTagInfoItem, stores that item in TagApp, hands it to the tag view
 * model and then reloads the fragment's template previews.
 */
package com.melrelix.esl.clientv3.ui.fragment

import utils.LogUtil

import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem

/**
 * 处理预览信息数据列表
 */
internal class PreviewListHandler(private val fragment: TagBindTwoSideFragment) :
    (List<DoorTagInfoItem.TemplateDataPreviewBean>) -> Unit {
    override fun invoke(templateDataPreview: List<DoorTagInfoItem.TemplateDataPreviewBean>) {
        fragment.dismissLoadingDialog()
        LogUtil.log(fragment, templateDataPreview.toString())
        with(DoorTagInfoItem()) item@{
            this.templateDataPreview = templateDataPreview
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
