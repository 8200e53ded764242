package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

/**
 * LCD设备信息数据类
 */
data class LcdDeviceInfo(
    val deviceName: String,
    val deviceMac: String
)
