/*
 * Flow that narrows a DeviceConfigState flow to its Connected values; each collection subscribes
 * to the upstream anew through a ConnectedStateFilterCollector, much like filterIsInstance.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 辅助 Flow 类：过滤出 Connected 状态
 */
class ConnectedStateFilterFlow(
    private val upstream: Flow<DeviceConfigState>
) : Flow<DeviceConfigState.Connected> {
    override suspend fun collect(collector: FlowCollector<DeviceConfigState.Connected>) {
        upstream.collect(ConnectedStateFilterCollector(collector))
    }
}
