/*
 * Carries one device's Bluetooth name, MAC, Device handle and add/connect flags as mutable fields.
 */
package com.melrelix.esl.component.lcd.cloudtag.entity

import com.valnora.esl.base.Device

data class LcdVOTemp(
    //蓝牙名
    var bluetoothName: String,
    var deviceName: String,
    var device: Device,
    var deviceMac: String,
    var isAddSuccess: Boolean,
    var tryConnect: Boolean,
)
