/*
 * Settings screen with two entries. Language navigates straight to the language list. Function
 * setting checks a system-info-loaded flag kept in the app config. On the first click it fetches
 * the system version through UserViewModel, stores it in FeatureFlags, shows it in a message and
 * then navigates. Later clicks skip the fetch because the flag is already set.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import utils.FeatureFlags
import utils.LogUtil
import listener.ClickListenerWrapper
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.vm.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingFragment : BaseTagFragment(R.layout.fragment_setting) {
    private lateinit var userViewModel: UserViewModel

    /**
     * The flag lives in TagApp's app config, so the fetch below runs only until the flag has been
     * set once.
     */
    private fun openFunctionSetting() {
        // 检查系统信息是否已加载
        if (!TagApp.getAppConfig().isSystemInfoLoaded()) {
            getSystemInfo()
        } else {
            navigate(R.id.action_settingFragment_to_functionSettingFragment)
        }
    }

    // 获取系统版本号后跳转到功能设置
    private fun getSystemInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = userViewModel.fetchToken()
            // The flag is set before the result code is checked, so a failed fetch also counts as
            // loaded and later clicks navigate without retrying.
            TagApp.getAppConfig().setSystemInfoLoaded(true)
            // Only code 200 counts as success. In that case result.data is both shown to the user
            // and stored as the system version.
            if (result.code == 200) {
                LogUtil.showMessage(
                    this@SettingFragment,
                    "系统版本号为" + result.data
                )
                FeatureFlags.setSystemVersion(result.data)
            } else {
                LogUtil.showMessage(
                    this@SettingFragment,
                    "系统版本号为：无法获取系统版本号"
                )
                FeatureFlags.setSystemVersion("") // 失败时使用默认版本号
            }
            // Runs after either branch, once the version has been stored in FeatureFlags.
            navigate(R.id.action_settingFragment_to_functionSettingFragment)
        }
    }

    private fun onLanguageClick(v: View) {
        navigate(R.id.action_settingFragment_to_languageListFragment)
    }

    private fun onFunctionSettingClick(v: View) {
        openFunctionSetting()
    }

    override fun initView(view: View) {
        // The view model is assigned here, before any click listener exists, because getSystemInfo
        // reads userViewModel when function setting is clicked.
        userViewModel = obtainViewModel(UserViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.setting)
        setupToolbar()
        view.findViewById<LinearLayout>(R.id.ll_language).setOnClickListener(ClickListenerWrapper {
            onLanguageClick(
                it
            )
        })
        view.findViewById<LinearLayout>(R.id.ll_function_setting).setOnClickListener(ClickListenerWrapper {
            onFunctionSettingClick(it)
        })
    }
}
