/*
 * Activity registered with ARouter under the AddDevice path; it hosts AddDeviceListFragmentMy by
 * returning that class to BaseTagActivity.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.AddDeviceListFragmentMy

@Route(path = "/CloudTag_tag/AddDevice")
class AddDeviceListActivity: BaseTagActivity() {
    override fun getFragmentClass(): Class<AddDeviceListFragmentMy> {
        return AddDeviceListFragmentMy::class.java
    }
}
