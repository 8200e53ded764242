package com.melrelix.esl.common.base

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.melrelix.common.base.SimpleImmersionFragment
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.startCameraSafelyWithDefaultDialog
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.tag.R
import com.melrelix.esl.common.util.RouterHelper
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus

/**
 * A screen of the app: inflates [layoutId], then [initView]; view models made with
 * [initViewModel] report their responses here.
 */
abstract class MyBaseTagFragment(@LayoutRes private val layoutId: Int) : SimpleImmersionFragment() {

    var rootView: View? = null

    open fun setToolbarId(): Int? = R.id.toolbar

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

    /** Shows the waiting dialog after [delay] ms, unless it has been dismissed by then. */
    fun showLoadingDialog(
        msg: String = getString(com.melrelix.esl.clientv3.R.string.loading),
        backPressed: OnBackPressedListener<WaitDialog>? = null,
        delay: Long = 0,
    ) {
        loading = true
        val show = Runnable { if (loading) WaitDialog.show(msg).setOnBackPressedListener(backPressed) }
        if (delay > 0) rootView?.postDelayed(show, delay) else show.run()
    }

    fun dismissLoadingDialog() {
        loading = false
        WaitDialog.dismiss()
    }

    private var loading = false

    /** Shows the back arrow in this screen's toolbar; a tap runs [listener]. */
    fun setToolbarReturnIcon(defaultIcon: Boolean = true, listener: () -> Unit = { navigateUp() }) {
        val toolbar = setToolbarId()?.let { rootView?.findViewById<Toolbar>(it) } ?: return
        toolbar.setNavigationIcon(if (defaultIcon) R.drawable.nav_back else R.drawable.nav_back_white)
        toolbar.setNavigationOnClickListener { listener() }
    }

    /** Leaves this screen. */
    open fun navigateUp() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /** Opens the screen of an ARouter path; its result comes back to [ActivityResultReceiver]. */
    fun navigateForResult(path: String, bundle: Bundle, requestCode: Int) {
        RouterHelper.navigationForResult(path, bundle, requireActivity(), requestCode)
    }

    fun showMessageDialog(
        title: String,
        message: String,
        okButtonText: String,
        cancelText: String,
        onClickOkListener: OnDialogButtonClickListener<MessageDialog>?
    ): MessageDialog = showMessageDialog(title, message, okButtonText, cancelText, true, onClickOkListener)

    fun showMessageDialog(
        title: String,
        message: String,
        okButtonText: String,
        cancelText: String,
        isCancelable: Boolean,
        onClickOkListener: OnDialogButtonClickListener<MessageDialog>?
    ): MessageDialog = MessageDialog.show(title, message, okButtonText, cancelText)
        .setCancelable(isCancelable)
        .setOkButton(onClickOkListener ?: OnDialogButtonClickListener { _, _ -> false })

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

    fun startBle(listener: View.OnClickListener?) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionX.init(this).permissions(permissions).request { allGranted, _, _ ->
            if (allGranted) listener?.onClick(null)
        }
    }

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(requireContext(), id)
}
