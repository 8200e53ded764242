/*
 * Suspends until the presenter's state machine reports Connected and returns that state, taking
 * the first match from a filtered view of its state flow.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import kotlinx.coroutines.flow.first

/**
 * 执行等待设备连接任务类
 */
private class WaitForConnectedTask(
    private val presenter: DeviceConfigPresenter
) {
    /**
     * 等待设备连接（使用状态机）
     *
     * 通过状态机的 StateFlow 等待 Connected 状态，如果当前已经是 Connected 状态，会立即返回
     */
    suspend fun execute(): DeviceConfigState.Connected {
        return ConnectedStateFilterFlow(presenter.stateMachine.state).first()
    }
}
