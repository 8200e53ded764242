/*
 * Passes only Connected states to the downstream collector and silently drops every other value,
 * so a flow built on it emits nothing else.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState

import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤收集器
 * 只处理Connected状态，其他状态忽略
 */
class FilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    
    /**
     * 收集并过滤状态
     */
    override suspend fun emit(value: T) {
        // The check runs at runtime because T is unconstrained. A value of any other type is
        // dropped, and so is a non-Connected state.
        if (value is DeviceConfigState.Connected) {
            downstream.emit(value)
        }
    }
}
