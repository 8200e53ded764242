/*
 * Mirrors state-machine updates into the presenter's shared background lifecycle state. Each
 * emission first checks isAfterConfigSuccess, then acts only while currentState is Idle or one of
 * the three Background states. Scanning, Connecting and Connected each replace currentState and
 * enable the config button; other states change nothing.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector：处理状态机状态变化
 */
internal class StateMachineCollector(
    private val presenter: DeviceConfigPresenter
) : FlowCollector<DeviceConfigState> {
    override suspend fun emit(state: DeviceConfigState) {
        // 如果配置已经成功，忽略状态机的状态变化
        if (presenter.isAfterConfigSuccess) {
            presenter.eLog("配置成功后，忽略状态机状态变化")
            return
        }

        // 只在 Idle 或后台状态时才更新
        if (presenter.currentState is DeviceLifecycleState.BackgroundScanning ||
            presenter.currentState is DeviceLifecycleState.BackgroundConnecting ||
            presenter.currentState is DeviceLifecycleState.BackgroundConnected ||
            presenter.currentState  is DeviceLifecycleState.Idle) {

            // Every handled case writes a Background state, so later emissions still pass the
            // guard; while currentState is any state outside this set, all emissions, even
            // Connected, are ignored.
            when (state) {
                is DeviceConfigState.Scanning -> {
                    presenter.eLog("状态机: 扫描中")
                    presenter.currentState = DeviceLifecycleState.BackgroundScanning
                    presenter.view.enableConfigButton(true)
                }
                is DeviceConfigState.Connecting -> {
                    presenter.eLog("状态机: 连接中")
                    presenter.currentState = DeviceLifecycleState.BackgroundConnecting
                    presenter.view.enableConfigButton(true)
                }
                is DeviceConfigState.Connected -> {
                    presenter.eLog("状态机: 已连接")
                    // The device and its possibly null firmware version are kept inside the
                    // lifecycle state, so later steps can read them without waiting for another
                    // emission.
                    presenter.currentState = DeviceLifecycleState.BackgroundConnected(
                        device = state.device,
                        firmwareVersion = state.firmwareVersion
                    )
                    // 如果有固件版本，更新 View
                    state.firmwareVersion?.let {
                        presenter.view.updateFirmwareVersion(it)
                    }
                    presenter.view.enableConfigButton(true)
                }
                else -> {}  // 其他状态忽略
            }
        }
    }
}
