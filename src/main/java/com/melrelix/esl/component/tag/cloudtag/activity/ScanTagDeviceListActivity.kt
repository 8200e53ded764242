/*
 * Activity registered with ARouter under the ScanTagDeviceList path, giving BaseTagActivity
 * ScanTagDeviceListFragmentMy as the fragment class to host.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.ScanTagDeviceListFragmentMy

@Route(path = "/CloudTag_tag/ScanTagDeviceList")
class ScanTagDeviceListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<ScanTagDeviceListFragmentMy> {
        return ScanTagDeviceListFragmentMy::class.java
    }
}
