/*
 * Maps the ARouter path /CloudTag_user/info to a BaseTagActivity whose fragment class is
 * AccountInfoFragmentMy.
 */
package com.melrelix.esl.component.user.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.user.cloudtag.fragment.AccountInfoFragmentMy

@Route(path = "/CloudTag_user/info")
class AccountInfoActivity : BaseTagActivity() {
    override fun getFragmentClass() = AccountInfoFragmentMy::class.java
}
