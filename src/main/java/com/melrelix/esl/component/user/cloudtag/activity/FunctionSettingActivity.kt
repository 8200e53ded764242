/*
 * Maps the ARouter path /CloudTag_user/functionSetting to a BaseTagActivity whose fragment class
 * is FunctionSettingFragmentMy.
 */
package com.melrelix.esl.component.user.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.user.cloudtag.fragment.FunctionSettingFragmentMy

@Route(path = "/CloudTag_user/functionSetting")
class FunctionSettingActivity : BaseTagActivity() {
    override fun getFragmentClass() = FunctionSettingFragmentMy::class.java
}
