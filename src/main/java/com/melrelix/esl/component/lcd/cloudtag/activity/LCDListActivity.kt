/*
 * Registers this activity with ARouter under /CloudTag_lcd/List and returns LCDListFragmentMy as
 * its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.LCDListFragmentMy

@Route(path = "/CloudTag_lcd/List")
class LCDListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<LCDListFragmentMy> {
        return LCDListFragmentMy::class.java
    }
}
