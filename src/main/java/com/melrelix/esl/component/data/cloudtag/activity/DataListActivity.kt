/*
 * Routed screen for /CloudTag_data/List; its only own code names DataListFragmentMy as the
 * fragment that BaseTagActivity hosts.
 */
package com.melrelix.esl.component.data.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.data.cloudtag.fragment.DataListFragmentMy

@Route(path = "/CloudTag_data/List")
class DataListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<DataListFragmentMy> {
        return DataListFragmentMy::class.java
    }
}
