/*
 * Defines the closed set of events for configuring a device: scanning, connecting, firmware
 * version reports, configuration, disconnecting, retrying and releasing. Events with a payload are
 * data classes, so two events with equal payloads compare equal; events without one are singleton
 * objects. Because the class is sealed, any `when` expression over it must handle every subtype,
 * including any that are added later.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import com.melrelix.esl.component.lcd.cloudtag.statemachine.ConfigData
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import com.valnora.esl.base.Device

/**
 * 设备配置状态事件
 */
sealed class DeviceConfigEvent {
    
    // 开始扫描事件
    data class StartScan(val params: ScanParams) : DeviceConfigEvent()
    
    // 扫描成功事件
    data class ScanSuccess(val device: Device) : DeviceConfigEvent()
    
    // 扫描失败事件
    data class ScanFailed(val reason: String) : DeviceConfigEvent()
    
    // 开始连接事件
    data class StartConnect(val device: Device) : DeviceConfigEvent()
    
    // 连接成功事件
    data class ConnectSuccess(val device: Device) : DeviceConfigEvent()
    
    // 连接失败事件
    data class ConnectFailed(val reason: String) : DeviceConfigEvent()
    
    /**
     * Carries the firmware version string reported by the device. It is declared between the
     * connection and configuration events, but nothing in this class enforces that order.
     */
    data class FirmwareVersionReceived(val version: String) : DeviceConfigEvent()

    // 开始配置事件
    data class StartConfig(val configData: ConfigData) : DeviceConfigEvent()
    
    // 配置成功事件
    object ConfigSuccess : DeviceConfigEvent()
    
    // 配置失败事件
    data class ConfigFailed(val reason: String) : DeviceConfigEvent()
    
    // 断开连接事件
    object Disconnected : DeviceConfigEvent()
    
    // 重试事件
    object Retry : DeviceConfigEvent()
    
    // 释放事件
    object Release : DeviceConfigEvent()
    
    // 开始配置事件
    data class StartEslConfig(val configData: EslConfigData) : DeviceConfigEvent()
}
