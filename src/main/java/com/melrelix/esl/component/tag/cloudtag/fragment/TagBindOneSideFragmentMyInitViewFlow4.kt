/*
 * Each ResponseMsgBean emitted to this collector dismisses the fragment's loading dialog first,
 * then shows that bean's msg as a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.ToastUtil

// sourceFile: TagBindOneSideFragmentMy.kt
internal class TagBindOneSideFragmentMyInitViewFlow4(private val fragment: TagBindOneSideFragmentMy) : kotlinx.coroutines.flow.FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        fragment.dismissLoadingDialog()
        ToastUtil.showToast(value.msg)
    }
}
