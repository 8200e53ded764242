/*
 * For each emitted response, closes the loading dialog, sets both goods-view flags on the fragment
 * to false and shows the message as a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

internal class BindStateCollector(
  private val fragment: TagBindTwoSideFragmentMy
) : FlowCollector<ResponseMsgBean> {
  override suspend fun emit(value: ResponseMsgBean) {
    fragment.dismissLoadingDialog()
    fragment.hasGoodsViewA = false
    fragment.hasGoodsViewB = false
    ToastUtil.showToast(value.msg)
  }
}
