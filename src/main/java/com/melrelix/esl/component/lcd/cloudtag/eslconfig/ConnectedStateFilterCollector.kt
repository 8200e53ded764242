/*
 * Collector wrapper that forwards only Connected states to the wrapped collector and silently
 * drops every other DeviceConfigState, suspending only while the downstream emit suspends.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 辅助 FlowCollector：只向下游转发 Connected 状态
 */
class ConnectedStateFilterCollector(
    private val collector: FlowCollector<DeviceConfigState.Connected>
) : FlowCollector<DeviceConfigState> {
    override suspend fun emit(value: DeviceConfigState) {
        if (value is DeviceConfigState.Connected) {
            collector.emit(value)
        }
    }
}
