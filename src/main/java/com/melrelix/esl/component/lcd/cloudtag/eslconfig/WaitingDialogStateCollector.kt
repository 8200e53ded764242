/*
 * Keeps the waiting dialog text in step with the state machine while connecting: Scanning and
 * Connecting each show their own localized message, and every other state leaves the current text
 * as it is.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import app.res2.StringResources
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector：处理 WaitingDialog 的状态更新
 */
private class WaitingDialogStateCollector(
    private val presenter: DeviceConfigPresenter
) : FlowCollector<DeviceConfigState> {
    /**
     * Runs once per emitted state, so a repeated Scanning emission simply sets the same text
     * again.
     */
    override suspend fun emit(state: DeviceConfigState) {
        // 更新 WaitingDialog 的文字
        when (state) {
            is DeviceConfigState.Scanning -> {
                presenter.view.updateWaitingDialog(presenter.context.getString(StringResources.scanning_device))
            }
            is DeviceConfigState.Connecting -> {
                presenter.view.updateWaitingDialog(presenter.context.getString(StringResources.connecting_device))
            }
            else -> {
                // 其他状态保持当前文字
            }
        }
    }
}
