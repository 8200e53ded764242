/*
 * Base dialog fragment that gets activity-scoped view models and observes their response messages.
 * Every message is shown as a toast. Codes 14002 and 14003 also send the user to MainActivity and
 * close the host activity.
 */
package com.melrelix.esl.component.lcd.cloudtag

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.kongzue.dialogx.dialogs.WaitDialog
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.MainActivity

abstract class BaseMyDialogFragment(
    @LayoutRes layoutId: Int
) : DialogFragment(layoutId) {

    protected val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Captured once when the fragment object is created, not when it is shown.
     */
    protected val mCurrentTimeMillis = System.currentTimeMillis()

    private fun <T : BaseTagViewModel<*>> obtainViewModel(vmClass: Class<T>): T {
        // Scoped to the hosting activity, so the activity and its other fragments share the same
        // instance. This requires the fragment to be attached.
        return ViewModelProvider(requireActivity()).get(vmClass)
    }

    /**
     * 初始化viewModel
     */
    fun <T : BaseTagViewModel<*>> initViewModel(vmClass: Class<T>): T {
        val viewModel = obtainViewModel(vmClass)
        viewModel.responseMsg.observe(this) {
            // For these two codes the activity is restarted at MainActivity, and the toast below
            // is still shown.
            if (it.msgCode == 14002 || it.msgCode == 14003) {
                navigateToMain()
            }
            showMessage(it)
        }
        return viewModel
    }


    /**
     * 通用消息提示
     */
    protected open fun showMessage(messageBean: ResponseMsgBean) {
        ToastUtil.showToast(messageBean.msg)
    }

    fun dismissLoadingDialog() {
        WaitDialog.dismiss()
    }

    fun navigateToMain() {
        startActivity(Intent(requireContext(), MainActivity::class.java))
        // Finishes the hosting activity, not just this dialog.
        requireActivity().finish()
    }

}
