/*
 * Feeds every state-machine state to WaitingDialogUpdater, so the waiting dialog follows scan and
 * connect progress.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 等待连接状态更新
 * 收集状态机状态并更新对话框显示
 */
class WaitForConnectionStateUpdate(
    private val presenter: DeviceConfigPresenter
) {
    suspend fun run() {
        // This returns only if the state flow completes or the coroutine is cancelled.
        presenter.stateMachine.state.collect(WaitingDialogUpdater(presenter))
    }
}
