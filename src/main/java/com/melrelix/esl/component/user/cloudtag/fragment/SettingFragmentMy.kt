/*
 * Shows the settings page with a back-enabled title bar and two rows. One row opens the language
 * list and the other opens function settings. Both go through RouterHelper route path strings,
 * each wrapped in ClickProxy.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.user.cloudtag.R

class SettingFragmentMy : MyBaseTagFragment(R.layout.user_fragment_setting) {
    private lateinit var userViewModel: UserViewModel

    override fun initView(rootView: View) {
        userViewModel = initViewModel(UserViewModel::class.java)

        //设置标题栏的标题
        rootView.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(R.string.setting)
        //设置回退按钮
        setToolbarReturnIcon()

        //语言设置
        rootView.findViewById<LinearLayout>(R.id.ll_language).setOnClickListener(ClickProxy {
            RouterHelper.navigation("/CloudTag_user/languageList")
        })

        //功能设置
        rootView.findViewById<LinearLayout>(R.id.ll_function_setting).setOnClickListener(ClickProxy {
            RouterHelper.navigation("/CloudTag_user/functionSetting")
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
