/*
 * Supplies shared fragment behaviour on top of BaseFragment: a toolbar back icon, message, wait
 * and custom dialogs, camera and BLE permission gates, and handling of view-model responses. Both
 * permission gates take the same path. They check each needed permission with ContextCompat and
 * run the action at once if none is denied. Otherwise they show a tips dialog whose OK button
 * starts a PermissionHelper request, and that request's result handler runs the action only when
 * every permission is granted. initViewModel hooks the response stream of each view model it
 * creates, so every response reaches showResponseMessage. The private CustomDialogBinder fills the
 * layout_custom views for showCustomDialog.
 */
package com.melrelix.esl.clientv3.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import util.ToastUtil
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.l_2
import com.kongzue.dialogx.interfaces.n_2
import com.kongzue.dialogx.interfaces.o_2
import com.melrelix.common.base.BaseFragment
import com.melrelix.common.base.BaseRepo
import com.melrelix.common.base.BaseViewModel
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.entity.ExitToLoginEvent
import com.permissionx.guolindev.request.c_2
import com.permissionx.guolindev.request.d_2
import res.ColorIds
import res.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds
import permission.PermissionHelper

/**
 * 父类基类
 */
abstract class BaseTagFragment(@LayoutRes id: Int): BaseFragment(id) {

    init {
        System.currentTimeMillis()
    }

    /**
     * 显示toolbar的返回图标
     */
    fun setToolbarReturnIcon(defaultIcon: Boolean = true, listener: () -> Unit = { navigateBack() }) {
        // true picks the nav_back drawable and false picks nav_back_white. The click listener
        // defaults to navigateBack(), so a caller only passes one to override the back behaviour.
        if (defaultIcon) {
            setToolbarNavigation(listener, DrawableIds.nav_back)
        } else {
            setToolbarNavigation(listener, DrawableIds.nav_back_white)
        }
    }

    /**
     * 展示自定义dialog
     */
    protected fun showCustomDialog(
        content: String = "",
        more: String = "",
        title: String = getString(StringIds.app_agreement_read_tip_title),
        left: String = getString(StringIds.cancel),
        right: String = getString(StringIds.sure),
        warm: Drawable = resources.getDrawable(DrawableIds.warning_red),
        showLeftBtn: Boolean = true,
        leftListener: View.OnClickListener? = null,
        rightListener: View.OnClickListener? = null
    ) {
        // The binder takes its arguments in a different order from this method's parameters
        // (showLeftBtn, more, title, content, left, right, warm, listeners). Keep that order in
        // step with the CustomDialogBinder constructor when adding fields.
        CustomDialog.q1(CustomDialogBinder(showLeftBtn, more, title, content, left, right, warm, leftListener, rightListener, LayoutIds.layout_custom))
            .m1(false)
            .o1(resources.getColor(ColorIds.black30))
    }

    /**
     * 加载peddingDialog
     */
    protected fun showLoadingDialog(
        message: String = getString(StringIds.loading),
        callback: l_2<WaitDialog>? = null,
        delayMillis: Long = 200
    ) {
        WaitDialog.J1(message).E1(callback)
    }

    /**
     * 关闭dialog
     */
    protected fun dismissLoadingDialog(delayMillis: Long = 0) {
        WaitDialog.r1()
    }

    /**
     * 展示相应的信息
     */
    protected open fun showResponseMessage(responseBean: ResponseMsgBean) {
        // Open so subclasses can change how responses appear. The default shows msg as a toast.
        // initViewModel calls it for every response, including the two codes that also post a
        // logout event.
        ToastUtil.show(responseBean.msg)
    }


    /**
     * 显示信息对话框
     *
     * @param title        信息标题
     * @param message      信息
     * @param okButtonText 确认按钮文字
     * @param cancelText   取消按钮文字
     * @param onClickOkListener 点击确定按钮回调
     *
     */
    protected fun showMessageDialog(
        title: String,
        message: String,
        okButtonText: String,
        cancelText: String,
        onClickOkListener: o_2<MessageDialog>?
    ): MessageDialog {
       // Same as showMessageDialogCancelable with isCancelable fixed to true.
       return showMessageDialogCancelable(
            title,
            message,
            okButtonText,
            cancelText,
            true,
            onClickOkListener
        )
    }


    /**
     * 显示信息对话框
     *
     * @param title            信息标题
     * @param message          信息
     * @param okButtonText     确认按钮文字
     * @param cancelText       取消按钮文字
     * @param onClickOkListener 点击确定按钮回调
     * @param isCancelable     是否可取消
     *
     */
    protected fun showMessageDialogCancelable(
        title: String,
        message: String,
        okButtonText: String,
        cancelText: String,
        isCancelable: Boolean,
        onClickOkListener: o_2<MessageDialog>?
    ): MessageDialog {
        val dialog: MessageDialog
        // Both branches build the dialog the same way. They differ only in the callback given to
        // Z1: when the caller passes null, a lambda that returns false is supplied, so Z1 always
        // gets a non-null callback.
        if (onClickOkListener != null) {
            dialog = MessageDialog.b2(title, message, okButtonText, cancelText)
                .Y1(isCancelable)
                .Z1(onClickOkListener)
        } else {
            dialog = MessageDialog.b2(title, message, okButtonText, cancelText)
                .Y1(isCancelable)
                .Z1 { _, _ -> false }
        }
        //明确强类型
        return dialog
    }

    /**
     * 检测BLE权限
     *
     * @param onSuccess 检测到可以执行操作要执行的操作
     */
    fun checkBlePermissionAndRun(onSuccess: View.OnClickListener) {
        // With all BLE permissions already held, onSuccess runs synchronously with a null View, so
        // callers must not use the view argument.
        if (hasBlePermissions(requireContext())) {
            onSuccess.onClick(null)
        } else {
            // Otherwise the action is deferred. It runs only if the user taps OK in this dialog
            // and the later permission request ends with every permission granted.
            showMessageDialog(getString(StringIds.tips),
                getString(StringIds.permission_ble),
                getString(StringIds.ok),
                getString(StringIds.cancel), { dialog, _ ->
                    dialog?.R1()
                    // The OK callback first calls R1() on the dialog, then starts the request,
                    // then returns true.
                    requestBlePermissions(onSuccess)
                    true
                })
        }
    }


    /**
     * 请求ble权限
     *
     * @param listener 成功回调
     */
    private fun requestBlePermissions(listener: View.OnClickListener) {
        // From Android 12 (API 31, VERSION_CODES.S) the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // runtime permissions exist and are requested with the two location permissions. Below
        // that only location is requested. This list must match the one checked in
        // hasBlePermissions, or the pre-check and the request disagree.
        val permissionText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // The three lambdas only forward to the explain, settings and result handlers below. The
        // result handler carries the original listener so it can run after a grant.
        PermissionHelper.b(this)
            .a(permissionText)
            .k { scope, deniedList, doNotAskAgain -> explainBlePermission(scope, deniedList, doNotAskAgain) }
            .l { scope, deniedList -> showBleSettingsDialog(scope, deniedList) }
            .n { allGranted, grantedList, deniedList ->
                handleBlePermissionResult(listener, allGranted, grantedList, deniedList)
            }
    }

    /**
     * 解释ble 权限
     */
    private fun explainBlePermission(scope: c_2, deniedList: List<String>, doNotAskAgain: Boolean) {
        // Passes the denied permissions plus the applied_permission, open_p and cancel strings to
        // the c_2 scope.
        scope.a(
            deniedList,
            getString(StringIds.applied_permission),
            getString(StringIds.open_p),
            getString(StringIds.cancel)
        )
    }

    /**
     * 引导前往设置开启ble权限
     */
    private fun showBleSettingsDialog(scope: d_2, deniedList: List<String>) {
        // Same shape as the explain step, but on the d_2 scope with the application_settings and
        // system_settings strings.
        scope.a(
            deniedList,
            getString(StringIds.application_settings),
            getString(StringIds.system_settings),
            getString(StringIds.cancel)
        )
    }


    /**
     * 处理权限回调结果
     */
    private fun handleBlePermissionResult(
        listener: View.OnClickListener,
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // A partial grant, for example location granted but BLUETOOTH_SCAN denied, leaves the
        // listener uncalled and shows nothing further.
        if (allGranted) {
            listener.onClick(null)
        }
    }

    /**
     * 检查ble权限是否全部授予
     */
    private fun hasBlePermissions(context: Context): Boolean {
        // Example: on API 31 with both location permissions granted but BLUETOOTH_CONNECT denied,
        // anyPermissionDenied returns true and this returns false. On API 30 only the two location
        // permissions decide the result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (anyPermissionDenied(
                    context,
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            ) {
                return false
            }
        } else if (anyPermissionDenied(
                context,
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        ) {
            return false
        }
        return true
    }

    /**
     * 判断多个权限是否有一个被拒绝
     */
    private fun anyPermissionDenied(context: Context, arr: Array<String>): Boolean {
        // Stops at the first denied permission. An empty array yields false, meaning nothing is
        // denied.
        arr.forEach {
            if (isPermissionDenied(context, it)) {
                return true
            }
        }
        return false
    }

    /**
     * 检测权限是否被拒绝
     */
    private fun isPermissionDenied(context: Context, permission: String): Boolean {
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is
        // true exactly when the permission is not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * 检测摄像头权限并执行任务
     *
     * @param onSuccess 成功回调
     */
    fun checkCameraPermissionAndRun(onSuccess: View.OnClickListener) {
        // Same flow as checkBlePermissionAndRun, with scan_tips as the explanation text and CAMERA
        // as the only permission.
        if (hasCameraPermission(requireContext())) {
            onSuccess.onClick(null)
        } else {
            showMessageDialog(getString(StringIds.tips),
                getString(StringIds.scan_tips),
                getString(StringIds.ok),
                getString(StringIds.cancel), { dialog, _ ->
                    dialog?.R1()
                    requestCameraPermission(onSuccess)
                    true
                })
        }
    }

    /**
     * 检查摄像头权限是否已授予
     */
    private fun hasCameraPermission(context: Context): Boolean {
        // Reuses the multi-permission check with a one-element array, so the result is just
        // "CAMERA is granted".
        return !anyPermissionDenied(
            context,
            arrayOf(
                Manifest.permission.CAMERA
            )
        )
    }


    /**
     * 请求摄像头权限
     */
    private fun requestCameraPermission(listener: View.OnClickListener) {
        val permissionText = listOf(
            Manifest.permission.CAMERA
        )
        // Mirrors the BLE request chain, with camera-specific handlers.
        PermissionHelper.b(this)
            .a(permissionText)
            .k { scope, deniedList, doNotAskAgain -> explainCameraPermission(scope, deniedList, doNotAskAgain) }
            .l { scope, deniedList -> showCameraSettingsDialog(scope, deniedList) }
            .n { allGranted, grantedList, deniedList ->
                handleCameraPermissionResult(listener, allGranted, grantedList, deniedList)
            }
    }

    /**
     * 解释相机所有权限
     */
    private fun explainCameraPermission(scope: c_2, deniedList: List<String>, doNotAskAgain: Boolean) {
        scope.a(
            deniedList,
            getString(StringIds.applied_permission),
            getString(StringIds.open_p),
            getString(StringIds.cancel)
        )
    }

    /**
     * 引导前往设置开启相机权限
     */
    private fun showCameraSettingsDialog(scope: d_2, deniedList: List<String>) {
        scope.a(
            deniedList,
            getString(StringIds.application_settings),
            getString(StringIds.system_settings),
            getString(StringIds.cancel)
        )
    }

    /**
     * 处理摄像头权限结果
     */
    private fun handleCameraPermissionResult(
        listener: View.OnClickListener,
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // onSuccess runs with a null View only when CAMERA was granted.
        if (allGranted) {
            listener.onClick(null)
        }
    }

    /**
     * 发送退出登录事件
     */
    fun postExitToLoginEvent() {
        // Hands a new ExitToLoginEvent to the greenrobot EventBus object returned by c(). Whatever
        // subscribes to that event reacts to it; this class does not.
        org.greenrobot.eventbus.c_2.c().k(ExitToLoginEvent())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Wraps the base factory so that each view model obtained here gets a response observer tied
     * to this fragment's lifecycle.
     */
    override fun <T : BaseViewModel<out BaseRepo>> initViewModel(model: Class<T>): T {
        val viewModel = super.initViewModel(model)
        viewModel.getResponseMsgLiveData().observe(this) {
            // The cast throws ClassCastException if the live data ever carries something other
            // than ResponseMsgBean.
            val response = it as ResponseMsgBean
            // msgCode 14002 or 14003 posts the logout event first. Every response, including these
            // two, is then still passed to showResponseMessage.
            if (response.msgCode == 14002 || response.msgCode == 14003) {
                //登出
                postExitToLoginEvent()
            }
            //通用错误处理
            showResponseMessage(response)
        }
        return viewModel
    }


    /**
     * 内部类：用于处理自定义Dialog的逻辑
     */
    private class CustomDialogBinder( // 是否显示左侧按钮
        private var isShowLeft: Boolean,
        // 额外提示信息
        private var tvMore: String,
        // 标题
        private var tvTitle: String,
        // 主要内容
        private var tvContent: String,
        // 左侧按钮的文本
        private var leftText: String,
        // 右侧按钮的文本
        private var rightText: String,
        // 警告图标
        private var warmImg: Drawable?,
        // 左侧按钮点击事件监听器
        private var leftListener: View.OnClickListener?,
        // 右侧按钮点击事件监听器
        private var rightListener: View.OnClickListener?, layoutId: Int
    ) : n_2<CustomDialog?>(layoutId) {
        /**
         * Views are looked up by id under a1() of the dialog. If the dialog is null or the layout
         * lacks tv_set, tv_set2, tv_title, tv_content or tv_more, the !! accesses below throw.
         * Only img_tip is allowed to be missing.
         */
        override fun i(dialog: CustomDialog?, v: View?) {
            val mPrudentDialog = dialog
            val tv_left = mPrudentDialog?.a1()?.findViewById<TextView>(ViewIds.tv_set)
            val tv_right = mPrudentDialog?.a1()?.findViewById<TextView>(ViewIds.tv_set2)
            val tv_title = mPrudentDialog?.a1()?.findViewById<TextView>(ViewIds.tv_title)
            val tv_content = mPrudentDialog?.a1()?.findViewById<TextView>(ViewIds.tv_content)
            val tv_more = mPrudentDialog?.a1()?.findViewById<TextView>(ViewIds.tv_more)
            val img_tip = mPrudentDialog?.a1()?.findViewById<ImageView>(ViewIds.img_tip)
            // The left button is only ever hidden here, never made visible, so its shown state
            // comes from the layout.
            if (!isShowLeft) {
                tv_left!!.visibility = View.GONE
            }
            // tv_more is made visible only for non-empty text. With empty text it keeps the
            // layout's visibility, although its text is still set below.
            if (!TextUtils.isEmpty(tvMore)) {
                tv_more!!.visibility = View.VISIBLE
            }
            tv_title!!.text = tvTitle
            tv_content!!.text = tvContent
            tv_more!!.text = tvMore
            // An empty leftText keeps the layout's own left-button label, while rightText is
            // always applied, even when empty.
            if (!TextUtils.isEmpty(leftText)) tv_left!!.text = leftText
            tv_right!!.text = rightText
            // The drawable is set as the image view's background, not its image source.
            if (img_tip != null) img_tip.background = warmImg
            // Each button first calls Z0() on the dialog and then its listener. With a null
            // listener, a click only does the Z0() call.
            tv_left!!.setOnClickListener {
                mPrudentDialog?.Z0()
                if (leftListener != null) leftListener!!.onClick(it)
            }
            tv_right.setOnClickListener {
                mPrudentDialog?.Z0()
                if (rightListener != null) rightListener!!.onClick(it)
            }
        }
    }
}
