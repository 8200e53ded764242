package com.melrelix.esl.component.lcd.cloudtag.statemachine

import com.valnora.esl.base.ProtocolType

/**
 * 扫描参数
 */
data class ScanParams(
    val deviceName: String,    // 设备名称
    val deviceMac: String,     // 设备MAC地址
    val protocols: List<ProtocolType>, // 支持的协议类型
    val timeout: Long = 30000L // 默认30秒超时
)
