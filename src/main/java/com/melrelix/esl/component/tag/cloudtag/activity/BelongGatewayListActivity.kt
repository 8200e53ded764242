/*
 * Activity registered with ARouter under the BelongGatewayList path, supplying
 * BelongGatewayListFragmentMy to BaseTagActivity as the fragment class to show.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.BelongGatewayListFragmentMy

@Route(path = "/CloudTag_tag/BelongGatewayList")
class BelongGatewayListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<BelongGatewayListFragmentMy> {
        return BelongGatewayListFragmentMy::class.java
    }
}
