/*
 * Success callback for a template preview request. It closes the loading dialog and logs the list,
 * then wraps the previews in a new DoorTagInfoItem. That item replaces the global
 * ConstantData.dataTagItem, so setDefaultTemplate runs against the fresh data.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.template.bean.DoorTagInfoItem

internal class TagPreviewLoadHandler(
    private val fragment: TagBindFiveSideFragmentMy
) : Function1<List<DoorTagInfoItem.TemplateDataPreviewBean>, Unit> {
    override fun invoke(it: List<DoorTagInfoItem.TemplateDataPreviewBean>) {
        fragment.dismissLoadingDialog()
        eLog(fragment,it.toString())
        val doorTagInfoItem = DoorTagInfoItem().apply {
            templateDataPreview = it
        }
        // Must be assigned before setDefaultTemplate, which is called next.
        ConstantData.dataTagItem = doorTagInfoItem
        fragment.setDefaultTemplate()
    }
}
