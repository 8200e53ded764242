/*
 * Routed store overview screen whose only job is to give BaseTagActivity StoreOverviewFragmentMy
 * through getFragmentClass, and the router path lets other modules open it.
 */
package com.melrelix.esl.component.store.cloudtag.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.store.cloudtag.fragment.StoreOverviewFragmentMy

@Route(path = "/CloudTag_store/overview")
class StoreOverviewActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<out Fragment> {
        return StoreOverviewFragmentMy::class.java
    }
}
