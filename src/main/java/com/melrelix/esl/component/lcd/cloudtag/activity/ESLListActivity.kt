/*
 * Registers this activity with ARouter under /CloudTag_lcd/ESL_LIST and returns ESLListFragmentMy
 * as its fragment class through the BaseTagActivity override.
 */
package com.melrelix.esl.component.lcd.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.lcd.cloudtag.fragment.ESLListFragmentMy

@Route(path = "/CloudTag_lcd/ESL_LIST")
class ESLListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<ESLListFragmentMy> {
        return ESLListFragmentMy::class.java
    }
}
