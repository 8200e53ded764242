package com.melrelix.esl.clientv3.ui.fragment

import util.DebugLogger
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem

/**
 * Function value that receives template preview data, logs it, and wraps it in a new
 * DoorTagInfoItem. The item is stored in TagApp and the view model, and previewTemplatesOf is then
 * triggered.
 */
class TagBindPreviewHandler(private val fragment: TagBindFragment) :
    (List<DoorTagInfoItem.TemplateDataPreviewBean>) ->
    Unit {
    override fun invoke(it: List<DoorTagInfoItem.TemplateDataPreviewBean>) {
        fragment.showLoading()
        DebugLogger.log(fragment, it.toString())
        val item = DoorTagInfoItem()
        // Only templateDataPreview is set; the item's other fields stay at their defaults.
        item.templateDataPreview = it
        TagApp.getApp().setDoorTagInfo(item)
        getTagViewModel(fragment).updateDoorTagInfo(item)
        previewTemplatesOf(fragment)
    }
}
