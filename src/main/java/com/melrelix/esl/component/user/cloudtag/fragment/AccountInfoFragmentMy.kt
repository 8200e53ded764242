/*
 * Shows the signed-in account's merchant, login name, phone and email from cached user info, and
 * offers two actions, each behind a confirmation dialog. The bottom button only exits: it finishes
 * the activity and posts ExitToLoginEvent. The logoff row first asks the server to cancel the
 * account through UserViewModel.logout on the fragment's lifecycle scope. On msgCode 200 it clears
 * the stored credentials and then exits the same way; otherwise it toasts the server message.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.user.cloudtag.R
import com.melrelix.esl.component.user.cloudtag.databinding.UserFragmentAccountInfoBinding
import app.res2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 账户信息
 */
class AccountInfoFragmentMy : MyBaseTagFragment(R.layout.user_fragment_account_info) {
  private lateinit var userViewModel: UserViewModel
  private val binding by FragmentBindingDelegate(UserFragmentAccountInfoBinding::class.java)
  override fun initView(view: View) {
    userViewModel = initViewModel(UserViewModel::class.java)
    val tvTitle = view.findViewById<TextView>(com.melrelix.common.R.id.tv_title)
    tvTitle.text = getString(StringResources.account_info)
    setToolbarReturnIcon()
    // Skipped entirely when no user info is cached, which leaves the fields as the layout defines
    // them; null fields show as empty text.
    ConstantData.getUserInfo?.apply {
      binding.tvMerchantName.text = merchantName ?: ""
      binding.tvAccountName.text = loginName ?: ""
      binding.tvPhoneNumber.text = mobile ?: ""
      binding.tvEmail.text = email ?: ""
    }
    val btnBottom = view.findViewById<AppCompatButton>(R.id.btn_bottom)
    btnBottom.text = getString(StringResources.logout)
    btnBottom.setOnClickListener(ClickProxy {
      val tips = getString(StringResources.tips_exit)
      showCustomDialog(tips) { exit() }
    })
    val llLogout = view.findViewById<LinearLayout>(R.id.ll_logout)
    llLogout.setOnClickListener(ClickProxy {
      val tips = getString(StringResources.logoff_tip)
      val tips2 = getString(StringResources.logoff_tip2)
      showCustomDialog(tips, tips2) { logout() }
    })
  }

  private fun logout() {
    showLoadingDialog()
    // Runs on Main so the dialog and toasts can be touched after the suspend calls return. The job
    // belongs to the fragment's lifecycle and is cancelled along with it.
    lifecycleScope.launch(Dispatchers.Main) {
      val userId = DataStoreUtil.getStringData("userId")
      val bean = userViewModel.logout(userId)
      dismissLoadingDialog()
      // Any code other than 200 keeps the stored credentials; the loading dialog has already been
      // dismissed in both cases.
      if (bean.msgCode == 200) {
        DataStoreUtil.putData("account", "")
        DataStoreUtil.putData("password", "")
        DataStoreUtil.putData("token", "")
        DataStoreUtil.putData("userId", "")
        val string = getString(StringResources.logout_success)
        ToastUtil.showToast(string)
        exit()
      } else {
        // A null or empty msg gives the user no feedback at all.
        if (!TextUtils.isEmpty(bean.msg)) {
          ToastUtil.showToast(bean.msg)
        }
      }
    }
  }

  private fun exit() {
    requireActivity().finish()
    EventBus.getDefault().post(ExitToLoginEvent())
  }
}
