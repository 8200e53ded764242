/*
 * Registers this activity with ARouter under /CloudTag_lcd/Bind and returns LCDBindNewFragmentMy
 * as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.LCDBindNewFragmentMy

@Route(path = "/CloudTag_lcd/Bind")
class LCDBindActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<LCDBindNewFragmentMy> {
        return LCDBindNewFragmentMy::class.java
    }
}
