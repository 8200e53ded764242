/*
 * Handles a failed tag-detail query. It hides the loading dialog, shows the empty layout for side
 * A, hides both template views, shows the response message and resets the template view with 0.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.view.View
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.flow.FlowCollector

class TagDetailFragmentMyInitViewEmitter(private val fragment: TagDetailFragmentMy) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        fragment.binding.templateEmptyLayoutA.visibility = View.VISIBLE
        // Side B's empty layout is shown only for double-sided tags, but teTemplateB is hidden in
        // either case.
        if (fragment.isDoubleSides) {
            fragment.binding.templateEmptyLayoutB.visibility = View.VISIBLE
        }
        fragment.binding.teTemplateA.visibility = View.GONE
        fragment.binding.teTemplateB.visibility = View.GONE
        ToastUtil.showToast(value.msg)
        fragment.resetTemplateView(0)
    }
}
