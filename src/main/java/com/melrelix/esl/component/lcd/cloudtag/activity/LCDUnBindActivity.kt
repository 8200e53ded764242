/*
 * Registers this activity with ARouter under /CloudTag_lcd/UnBind and returns LCDUnbindFragmentMy
 * as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.LCDUnbindFragmentMy

@Route(path = "/CloudTag_lcd/UnBind")
class LCDUnBindActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<LCDUnbindFragmentMy> {
        return LCDUnbindFragmentMy::class.java
    }
}
