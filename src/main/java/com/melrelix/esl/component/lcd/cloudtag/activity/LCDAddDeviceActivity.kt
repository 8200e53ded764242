/*
 * Registers this activity with ARouter under /CloudTag_lcd/AddDevice and returns
 * AddLCDDeviceFragmentMy as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.AddLCDDeviceFragmentMy

@Route(path = "/CloudTag_lcd/AddDevice")
class LCDAddDeviceActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<AddLCDDeviceFragmentMy> {
        return AddLCDDeviceFragmentMy::class.java
    }

}
