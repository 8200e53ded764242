/*
 * Turns state-machine states into waiting-dialog text. A Scanning or Connecting state sets a
 * string resource through the presenter's view, and every other state leaves the dialog unchanged.
 * It serves as the collector of the state flow, so it runs once for each emitted state.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import app.res2.StringResources

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState

import kotlinx.coroutines.flow.FlowCollector

/**
 * 等待对话框更新器
 * 根据状态机状态更新对话框显示内容
 */
class WaitingDialogUpdater(
    private val presenter: DeviceConfigPresenter
) : FlowCollector<DeviceConfigState> {
    
    /**
     * 收集状态并更新对话框
     * @param value 设备配置状态
     */
    override suspend fun emit(value: DeviceConfigState) {
        // Connected and all other states fall to the empty branch. This collector never dismisses
        // the dialog and never shows a result.
        when (value) {
            is DeviceConfigState.Scanning -> {
                // The message is read through the presenter's context each time a state arrives.
                presenter.view.updateWaitingDialog(presenter.context.getString(StringResources.scanning_device))
            }
            is DeviceConfigState.Connecting -> {
                presenter.view.updateWaitingDialog(presenter.context.getString(StringResources.connecting_device))
            }
            else -> { }
        }
    }
}
