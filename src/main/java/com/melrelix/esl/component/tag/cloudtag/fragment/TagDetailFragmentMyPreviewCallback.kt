/*
 * Wraps a fetched preview list in a new DoorTagInfoItem and stores it in the shared
 * ConstantData.dataTagItem. The shared item is replaced before setDefaultTemplate is called.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.template.bean.DoorTagInfoItem

class TagDetailFragmentMyPreviewCallback(private val fragment: TagDetailFragmentMy) : Function1<List<DoorTagInfoItem.TemplateDataPreviewBean>, Unit> {
    override fun invoke(it: List<DoorTagInfoItem.TemplateDataPreviewBean>) {
        fragment.dismissLoadingDialog()
        eLog(fragment, it.toString())
        val doorTagInfoItem = DoorTagInfoItem()
        doorTagInfoItem.templateDataPreview = it
        ConstantData.dataTagItem = doorTagInfoItem
        fragment.setDefaultTemplate()

    }
}
