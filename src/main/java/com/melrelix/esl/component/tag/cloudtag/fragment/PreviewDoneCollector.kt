/*
 * When a preview response arrives, closes the loading dialog and replaces the shared
 * ConstantData.dataTagItem with a fresh DoorTagInfoItem. It then calls setDefaultTemplate and
 * ignores the emitted value, which may be null.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewDoneCollector(
  private val fragment: TagBindTwoSideFragmentMy
) : FlowCollector<ResponseMsgBean?> {
  override suspend fun emit(value: ResponseMsgBean?) {
    fragment.dismissLoadingDialog()
    ConstantData.dataTagItem = DoorTagInfoItem()
    fragment.setDefaultTemplate()
  }
}
