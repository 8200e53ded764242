/*
 * Registers this activity with ARouter under /CloudTag_lcd/setting and returns LCDConfigFragment
 * as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.LCDConfigFragment

@Route(path = "/CloudTag_lcd/setting")
class LCDSettingActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<LCDConfigFragment> {
        return LCDConfigFragment::class.java
    }
}
