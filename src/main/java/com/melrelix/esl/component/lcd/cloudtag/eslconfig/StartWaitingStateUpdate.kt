/*
 * Mirrors state-machine changes into the waiting dialog's text until the collecting coroutine is
 * cancelled.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 开始等待状态更新
 * 收集状态机状态更新
 */
class StartWaitingStateUpdate(
    private val presenter: DeviceConfigPresenter
) {
    suspend fun run() {
        // This returns only if the state flow completes or the coroutine is cancelled.
        presenter.stateMachine.state.collect(WaitingDialogUpdater(presenter))
    }
}
