/*
 * Registers this activity with ARouter under /CloudTag_lcd/TemplateList and returns
 * LCDTemplateListShowFragmentMy as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.LCDTemplateListShowFragmentMy

@Route(path = "/CloudTag_lcd/TemplateList")
class LCDTemplateListActivity : BaseTagActivity() {

    override fun getFragmentClass(): Class<LCDTemplateListShowFragmentMy> {
        return LCDTemplateListShowFragmentMy::class.java
    }
}
