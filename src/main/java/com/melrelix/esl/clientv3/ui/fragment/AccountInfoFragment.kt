/*
 * Shows the signed-in user's merchant name, login name, phone number and email, and offers two
 * actions, each behind a confirmation from showTipDialog. The bottom button's action only posts
 * ExitToLoginEvent. The ll_logout row's action calls userViewModel.requestCode with the stored
 * user id. On a 200 code it blanks the stored credentials, posts LogoutSuccessEvent and then takes
 * the same exit path. initView must run first, because it assigns the lateinit userViewModel that
 * logout later reads.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import toast.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentAccountInfoBinding
import com.melrelix.esl.clientv3.entity.ExitToLoginEvent
import com.melrelix.esl.clientv3.entity.LogoutSuccessEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.PreferenceHelper
import com.melrelix.esl.clientv3.vm.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountInfoFragment : BaseTagFragment(R.layout.fragment_account_info) {
    /**
     * Assigned in initView. Reading it before that throws UninitializedPropertyAccessException,
     * including from the coroutine in logout.
     */
    private lateinit var userViewModel: UserViewModel

    private val bindingDelegate =
        FragmentBindingDelegate(FragmentAccountInfoBinding::class.java)
    private val binding by bindingDelegate

    override fun initView(view: View) {
        userViewModel = createViewModel(UserViewModel::class.java)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.account_info)
        initTitleBar()
        val userDetail = userViewModel.userDetail
        // Without a user detail the four fields keep whatever the layout gives them. Null fields
        // inside a present detail are shown as empty strings.
        if (userDetail != null) {
            binding.run {
                merchantName.text = userDetail.merchantName ?: ""
                accountName.text = userDetail.loginName ?: ""
                phoneNumber.text = userDetail.mobile ?: ""
                email.text = userDetail.email ?: ""
            }
        }

        val btnLogout: Button = view.findViewById<AppCompatButton>(R.id.btn_bottom)
        btnLogout.text = getString(R.string.logout)
        btnLogout.setOnClickListener(ClickListenerWrapper { showExitConfirm(it) })

        val llLogoff = view.findViewById<LinearLayout>(R.id.ll_logout)
        llLogoff.setOnClickListener(ClickListenerWrapper { showLogoffConfirm(it) })
    }

    private fun showExitConfirm(view: View) {
        val title: String = getString(R.string.tips_exit)
        showTipDialog(title) { exitToLogin() }
    }

    private fun showLogoffConfirm(view: View) {
        val title: String = getString(R.string.logoff_tip)
        val desc2: String = getString(R.string.logoff_tip2)
        showTipDialog(title, desc2) { logout() }
    }

    private fun logout() {
        showLoading()
        // Runs on Main, so hideLoading, the toasts and the event posts happen on the UI thread
        // after requestCode returns. lifecycleScope cancels the request if the fragment's
        // lifecycle is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            val userId = PreferenceHelper.getString("userId")
            val userInfo = userViewModel.requestCode(userId)
            hideLoading()
            // Only msgCode 200 counts as success. Account, password, token and userId are
            // overwritten with empty strings before either event is posted.
            if (userInfo.msgCode == 200) {
                PreferenceHelper.putString("account", "")
                PreferenceHelper.putString("password", "")
                PreferenceHelper.putString("token", "")
                PreferenceHelper.putString("userId", "")
                EventBus.getDefault().post(LogoutSuccessEvent())
                ToastUtil.show(getString(R.string.logout_success))
                exitToLogin()
            } else {
                // For any other code a toast appears only when msg is non-empty, so a failure with
                // no message gives no feedback.
                if (!TextUtils.isEmpty(userInfo.msg)) {
                    ToastUtil.show(userInfo.msg)
                }
            }
        }
    }

    /**
     * Both confirmed actions end here. Leaving this screen is left to whatever subscribes to
     * ExitToLoginEvent.
     */
    private fun exitToLogin() {
        EventBus.getDefault().post(ExitToLoginEvent())
    }
}
