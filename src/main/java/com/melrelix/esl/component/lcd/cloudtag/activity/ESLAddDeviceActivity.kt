/*
 * Registers this activity with ARouter under /CloudTag_lcd/EslAddDevice and returns
 * AddESLDeviceFragmentMy as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.AddESLDeviceFragmentMy

@Route(path = "/CloudTag_lcd/EslAddDevice")
class ESLAddDeviceActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<AddESLDeviceFragmentMy> {
        return AddESLDeviceFragmentMy::class.java
    }
}
