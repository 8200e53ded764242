/*
 * Decides where the welcome screen goes as soon as its view exists, and always navigates exactly
 * once. The explicit boolean arguments come first. If neither argument is set, the app config's
 * language-changed flag sends the user to home once and is then cleared; otherwise the user goes
 * to login.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import utils.LogUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp

class WelcomeFragment : Fragment(R.layout.fragment_welcome){
    private lateinit var navController: NavController

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        LogUtil.d(TAG, "onViewCreated")

        // This check runs before the home check, so when both arguments are true, login wins.
        if (shouldShowLogin()) {
            LogUtil.d(TAG, "收到跳到登录界面指令")
            navController.navigate(R.id.action_welcomeFragment_to_loginFragment)
            return
        }

        if (shouldShowHome()) {
            LogUtil.d(TAG, "收到跳到Home界面指令")
            navController.navigate(R.id.action_welcomeFragment_to_homeFragment)
            return
        }

        LogUtil.d(TAG, "正常跳转到登录界面指令")

        val mApp = TagApp.Companion
        // The flag is reset before navigating. A later pass through this branch without a new
        // language change goes to login.
        if (mApp.config().isLanguageChanged()) {
            mApp.config().setLanguageChanged(false)
            LogUtil.d(TAG, "============设置完语言，自动登录")
            navController.navigate(R.id.action_welcomeFragment_to_homeFragment)
        } else {
            navController.navigate(R.id.action_welcomeFragment_to_loginFragment)
        }
    }

    companion object {
        private const val TAG = "WelcomeFragment"
    }


    private fun shouldShowHome(): Boolean {
        // If there is no argument bundle or no key, the result is false, so the fragment falls
        // through to the config check.
        return arguments?.getBoolean("shouldShowHome", false) ?: false
    }

    private fun shouldShowLogin(): Boolean {
        return arguments?.getBoolean("shouldShowLogin", false) ?: false
    }
}
