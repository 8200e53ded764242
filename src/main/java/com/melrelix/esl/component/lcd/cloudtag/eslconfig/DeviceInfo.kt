/*
 * Holds a device's raw type code, name and MAC. Both size checks compare the type code directly.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 设备信息数据类
 */
data class DeviceInfo(
    val type: Int,
    val deviceName: String,
    val deviceMac: String
) {
    fun is13InchDevice(): Boolean = type == 0x08
        fun is31InchDevice(): Boolean = type == 0x07
}
