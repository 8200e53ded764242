/*
 * Registers this activity with ARouter under /CloudTag_lcd/EnterpriseWifi and returns
 * LCDEnterpriseWifiFragmentMy as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.LCDEnterpriseWifiFragmentMy

@Route(path = "/CloudTag_lcd/EnterpriseWifi")
class LCDEnterpriseWifiActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<LCDEnterpriseWifiFragmentMy> {
        return LCDEnterpriseWifiFragmentMy::class.java
    }
}
