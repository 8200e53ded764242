/*
 * Activity registered with ARouter under the TransferData path. It returns TransferDataFragmentMy
 * to BaseTagActivity as the fragment class.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.TransferDataFragmentMy

@Route(path = "/CloudTag_tag/TransferData")
class TransferDataActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<TransferDataFragmentMy> {
        return TransferDataFragmentMy::class.java
    }
}
