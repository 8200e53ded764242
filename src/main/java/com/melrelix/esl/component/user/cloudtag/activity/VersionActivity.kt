/*
 * Maps the ARouter path /CloudTag_user/version to a BaseTagActivity whose fragment class is
 * VersionFragmentMy.
 */
package com.melrelix.esl.component.user.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.user.cloudtag.fragment.VersionFragmentMy

@Route(path = "/CloudTag_user/version")
class VersionActivity : BaseTagActivity() {
    override fun getFragmentClass() = VersionFragmentMy::class.java
}
