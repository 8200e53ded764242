/*
 * Routed screen for /CloudTag_data/SingleDataModify; its only own code supplies
 * SingleDataModifyFragmentMy as the fragment class BaseTagActivity shows.
 */
package com.melrelix.esl.component.data.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.data.cloudtag.fragment.SingleDataModifyFragmentMy

@Route(path = "/CloudTag_data/SingleDataModify")
class DataSingleModifyActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<SingleDataModifyFragmentMy> {
        return SingleDataModifyFragmentMy::class.java
    }
}
