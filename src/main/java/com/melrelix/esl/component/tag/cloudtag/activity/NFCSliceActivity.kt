/*
 * Activity registered with ARouter under the NFCSlice path, returning NFCSliceFragmentMy to
 * BaseTagActivity as its fragment class.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.NFCSliceFragmentMy

@Route(path = "/CloudTag_tag/NFCSlice")
class NFCSliceActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<NFCSliceFragmentMy> {
        return NFCSliceFragmentMy::class.java
    }
}
