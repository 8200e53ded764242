/*
 * Maps the ARouter path /CloudTag_user/languageList to a BaseTagActivity whose fragment class is
 * LanguageListFragmentMy.
 */
package com.melrelix.esl.component.user.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.user.cloudtag.fragment.LanguageListFragmentMy

@Route(path = "/CloudTag_user/languageList")
class LanguageListActivity : BaseTagActivity() {
    override fun getFragmentClass() = LanguageListFragmentMy::class.java
}
