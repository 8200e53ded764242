/*
 * Routed screen for /CloudTag_data/ModifyRecord; its only own code gives BaseTagActivity
 * ModifyRecordsFragmentMy as the fragment class to host.
 */
package com.melrelix.esl.component.data.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.data.cloudtag.fragment.ModifyRecordsFragmentMy

@Route(path = "/CloudTag_data/ModifyRecord")
class ModifyRecordActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<ModifyRecordsFragmentMy> {
        return ModifyRecordsFragmentMy::class.java
    }
}
