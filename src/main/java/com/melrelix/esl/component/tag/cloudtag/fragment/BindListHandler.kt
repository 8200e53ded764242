/*
 * Takes the bound-list result as two nullable lists and closes the loading dialog. It then either
 * passes both lists to the fragment to build rows in llContent, or shows a no-data toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.widget.LinearLayout
import app.res2.StringResources
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

/**
 * 绑定列表接口成功后刷新页面或提示空数据
 */
internal class BindListHandler(
    private val fragment: TagUnbindFragmentMy
) : (List<QueryTagBind>?, List<FieldItem>?) -> Unit {
    override fun invoke(tagBinds: List<QueryTagBind>?, fields: List<FieldItem>?) {
        fragment.dismissLoadingDialog()
        // Rows are built only when both lists are non-null. Empty but non-null lists still go to
        // addView.
        if (tagBinds != null && fields != null) {
            val llContent: LinearLayout = fragment.binding.llContent
            fragment.addView(tagBinds, fields, llContent)
        } else {
            ToastUtil.showToast(StringResources.find_no_data)
        }
    }
}
