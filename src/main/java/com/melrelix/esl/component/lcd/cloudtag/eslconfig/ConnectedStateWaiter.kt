/*
 * Suspends until the presenter's state machine emits a Connected state and returns it, skipping
 * all other states through FilterFlow.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState

import kotlinx.coroutines.flow.first

/**
 * 等待连接成功状态
 * 仅在Connected状态时完成，其他状态忽略
 */
class ConnectedStateWaiter(
    private val presenter: DeviceConfigPresenter
) {
    suspend fun awaitConnected(): DeviceConfigState {
        // first() stops collecting after the first match. If no Connected state ever arrives, this
        // keeps suspending until the caller is cancelled.
        return FilterFlow(presenter.stateMachine.state).first()
    }
}
