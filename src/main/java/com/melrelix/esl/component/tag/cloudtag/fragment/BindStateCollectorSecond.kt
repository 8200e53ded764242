/*
 * A flow collector that, for every response, closes the loading dialog, resets hasGoodsViewA and
 * hasGoodsViewB to false and toasts the response message.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

internal class BindStateCollectorSecond(
  private val fragment: TagBindTwoSideFragmentMy
) : FlowCollector<ResponseMsgBean> {
  override suspend fun emit(value: ResponseMsgBean) {
    fragment.dismissLoadingDialog()
    fragment.hasGoodsViewA = false
    fragment.hasGoodsViewB = false
    ToastUtil.showToast(value.msg)
  }
}
