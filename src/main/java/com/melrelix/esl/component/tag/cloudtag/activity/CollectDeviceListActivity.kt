/*
 * Activity registered with ARouter under the CollectDeviceList path, giving BaseTagActivity
 * CollectDeviceListFragmentMy as the fragment class to host.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.CollectDeviceListFragmentMy

@Route(path = "/CloudTag_tag/CollectDeviceList")
class CollectDeviceListActivity: BaseTagActivity() {
    override fun getFragmentClass(): Class<CollectDeviceListFragmentMy> {
        return CollectDeviceListFragmentMy::class.java
    }
}
