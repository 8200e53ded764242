/*
 * Receives a preview list, closes the loading dialog and logs the list. It then stores the list in
 * a new DoorTagInfoItem assigned to ConstantData.dataTagItem and calls setDefaultTemplate.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem.TemplateDataPreviewBean

internal class PreviewTemplatesHandler(
  private val fragment: TagBindTwoSideFragmentMy
) : (List<TemplateDataPreviewBean>) -> Unit {
  override fun invoke(previewList: List<TemplateDataPreviewBean>) {
    fragment.dismissLoadingDialog()
    fragment.eLog(previewList.toString())
    // The previous shared item is replaced, not updated.
    ConstantData.dataTagItem = DoorTagInfoItem().also {
      it.templateDataPreview = previewList
    }
    fragment.setDefaultTemplate()
  }
}
