/*
 * Routed screen for /CloudTag_data/Modify; its only own code supplies DataModifyFragmentMy as the
 * fragment class to BaseTagActivity.
 */
package com.melrelix.esl.component.data.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.data.cloudtag.fragment.DataModifyFragmentMy

@Route(path = "/CloudTag_data/Modify")
class DataModifyActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<DataModifyFragmentMy> {
        return DataModifyFragmentMy::class.java
    }
}
