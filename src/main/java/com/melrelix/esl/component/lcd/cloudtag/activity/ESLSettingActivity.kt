/*
 * Registers this activity with ARouter under /CloudTag_lcd/esl_setting and returns
 * ESLConfigFragment as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.eslconfig.ESLConfigFragment

@Route(path = "/CloudTag_lcd/esl_setting")
class ESLSettingActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<ESLConfigFragment> {
        return ESLConfigFragment::class.java
    }
}
