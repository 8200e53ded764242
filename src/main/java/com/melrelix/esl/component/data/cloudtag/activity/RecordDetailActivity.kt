/*
 * Routed screen for /CloudTag_data/RecordDetail; its only own code gives BaseTagActivity
 * RecordDetailFragmentMy as the fragment class to host.
 */
package com.melrelix.esl.component.data.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.data.cloudtag.fragment.RecordDetailFragmentMy

@Route(path = "/CloudTag_data/RecordDetail")
class RecordDetailActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<RecordDetailFragmentMy> {
        return RecordDetailFragmentMy::class.java
    }
}
