/*
 * Maps the ARouter path /CloudTag_user/setting to a BaseTagActivity whose fragment class is
 * SettingFragmentMy.
 */
package com.melrelix.esl.component.user.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.user.cloudtag.fragment.SettingFragmentMy

@Route(path = "/CloudTag_user/setting")
class SettingActivity : BaseTagActivity() {
    override fun getFragmentClass() = SettingFragmentMy::class.java
}
