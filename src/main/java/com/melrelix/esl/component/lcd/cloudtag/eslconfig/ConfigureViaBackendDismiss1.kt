/*
 * Dismissal callback: invoking it closes the presenter's waiting dialog and then resets the shared
 * currentState to Idle.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 后台配置时关闭对话框的回调
 */
private class ConfigureViaBackendDismiss1(
    private val presenter: DeviceConfigPresenter
) : () -> Unit {
    private fun dismiss() {
        // 关闭对话框并返回 Idle 状态
        presenter.view.dismissWaitingDialog()
        presenter.currentState = DeviceLifecycleState.Idle
    }

    override fun invoke() {
        dismiss()
    }
}
