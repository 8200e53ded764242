package com.melrelix.esl.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.base.SimpleImmersionFragment
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.startCameraSafelyWithDefaultDialog
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.tag.R
import com.melrelix.esl.common.util.RouterHelper
import org.greenrobot.eventbus.EventBus

/**
 * A screen of the app: inflates [layoutId], then [initView]; view models made with
 * [initViewModel] report their responses here.
 */
abstract class MyBaseTagFragment(@LayoutRes private val layoutId: Int) : SimpleImmersionFragment() {

    var rootView: View? = null

    open fun setToolbarId(): Int? = null

    open fun initView(view: View) {}

    override fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun <T : ViewModel> initViewModel(model: Class<T>): T {
        val viewModel = ViewModelProvider(this)[model]
        (viewModel as? BaseTagViewModel<*>)?.responseMsg?.observe(this) { response ->
            if (response.msgCode == 14002 || response.msgCode == 14003) {
                EventBus.getDefault().post(ExitToLoginEvent())
            }
            ToastUtil.showToast(response.msg)
        }
        return viewModel
    }

    fun showLoadingDialog(
        msg: String = getString(com.melrelix.esl.clientv3.R.string.loading),
        backPressed: OnBackPressedListener<WaitDialog>? = null,
    ) {
        WaitDialog.show(msg).setOnBackPressedListener(backPressed)
    }

    fun dismissLoadingDialog() {
        WaitDialog.dismiss()
    }

    /** Opens the screen of an ARouter path, with the bundle as its extras. */
    fun navigate(path: String, bundle: Bundle? = null) {
        if (bundle == null) {
            RouterHelper.navigation(path, requireContext())
        } else {
            RouterHelper.navigation(path, bundle, requireContext())
        }
    }

    /** A confirmation dialog: [content] (and [more] below it); "sure" runs [confirm], "cancel" [cancelCallback]. */
    fun showCustomDialog(content: String, more: String = "", cancelCallback: () -> Unit = {}, confirm: () -> Unit = {}) {
        CustomDialog.build()
            .setCancelable(false)
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.common_layout_custom) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    v.findViewById<TextView>(R.id.tv_title).text =
                        getString(com.melrelix.esl.clientv3.R.string.app_agreement_read_tip_title)
                    v.findViewById<TextView>(R.id.tv_content).text = content
                    if (more.isNotEmpty()) {
                        v.findViewById<TextView>(R.id.tv_more).apply {
                            text = more
                            visibility = View.VISIBLE
                        }
                    }
                    v.findViewById<TextView>(R.id.tv_set).setOnClickListener {
                        dialog.dismiss()
                        cancelCallback()
                    }
                    v.findViewById<TextView>(R.id.tv_set2).setOnClickListener {
                        dialog.dismiss()
                        confirm()
                    }
                }
            })
            .setMaskColor(getColor(R.color.black30))
            .show()
    }

    fun startScan(listener: View.OnClickListener?) {
        startCameraSafelyWithDefaultDialog { listener?.onClick(null) }
    }

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(requireContext(), id)
}
