/*
 * Receives template preview data and closes the loading dialog. It logs the list, wraps it in a
 * new door tag info item, and passes that item to the app instance and the fragment's view model.
 * Then it reloads the previews.
 */
package com.melrelix.esl.clientv3.ui.fragment

import util.LogUtil
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.template.bean.DoorTagInfoItem

internal class PreviewLambda1(private val fragment: TagBindFiveSideFragment) : Function1<List<DoorTagInfoItem.TemplateDataPreviewBean>, Unit> {
    override fun invoke(it: List<DoorTagInfoItem.TemplateDataPreviewBean>) {
        fragment.dismissLoadingDialog()
        LogUtil.e(fragment, it.toString())
        val item = DoorTagInfoItem()
        item.templateDataPreview = it
        TagApp.instance().updateDoorTagInfo(item)
        fragment.getTagViewModel().handleDoorTagItem(item)
        // Runs last, after the app instance and the view model both hold the new item.
        fragment.loadPreviews()
    }
}
