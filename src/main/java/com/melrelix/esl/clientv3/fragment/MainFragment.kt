/*
 * Decides where the app goes once this fragment's view exists. It reads two boolean flags from the
 * fragment arguments, asks RouterHelper to navigate to login or home, then finishes the hosting
 * activity. The login flag wins when both flags are set. With neither flag, the one-shot
 * ConstantData.needAutoLogin flag picks home, otherwise login.
 */
package com.melrelix.esl.clientv3.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.res.LayoutIds
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.PathCloudTag
import com.melrelix.esl.common.util.RouterHelper

class MainFragment : Fragment(LayoutIds.fragment_main) {

    private val logTag = "MainFragment"

    /**
     * A missing arguments bundle or a missing key both count as false, because the safe call gives
     * null and null == true is false.
     */
    private inline val shouldShowHome
        get() = arguments?.getBoolean("shouldShowHome", false) == true

    private inline val shouldShowLogin
        get() = arguments?.getBoolean("shouldShowLogin", false) == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eLog(logTag, "onViewCreated")

        when {
            shouldShowLogin -> {
                eLog(logTag, "收到跳到登录界面指令")
                RouterHelper.navigation(PathCloudTag.Login.LOGIN)
            }

            shouldShowHome -> {
                eLog(logTag, "收到跳到Home界面指令")
                RouterHelper.navigation(PathCloudTag.Store.HOME)
            }

            else -> {
                eLog(logTag, "正常跳转到登录界面指令")
                // 直接进入主界面
                if (ConstantData.needAutoLogin) {
                    // The flag is cleared before navigating, so it sends the user to home once; a
                    // later start without flags falls through to login.
                    ConstantData.needAutoLogin = false
                    eLog(logTag, "============设置完语言，自动登录")
                    RouterHelper.navigation(PathCloudTag.Store.HOME)
                } else {
                    RouterHelper.navigation(PathCloudTag.Login.LOGIN)
                }
            }
        }

        // The host activity is finished right after navigation is requested, so it does not stay
        // in the back stack behind the target screen.
        requireActivity().finish()
    }
}
