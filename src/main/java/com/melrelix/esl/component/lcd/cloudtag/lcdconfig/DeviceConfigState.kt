/*
 * Lists the stages of finding, connecting to and configuring a device as a sealed set, so a `when`
 * over it can cover every case. Failure states carry a reason string, and every state from
 * ScanSuccess onward, except Released, holds the Device.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import com.valnora.esl.base.Device

sealed class DeviceConfigState {
    object Idle : DeviceConfigState()
    data class Scanning(val retryCount: Int = 0) : DeviceConfigState()
    data class ScanFailed(val reason: String) : DeviceConfigState()

    data class ScanSuccess(val device: Device) : DeviceConfigState()


    object Released : DeviceConfigState()

    data class Connecting(val device: Device, val retryCount: Int = 0) : DeviceConfigState()
    data class ConnectFailed(val device: Device, val reason: String) : DeviceConfigState()
    /**
     * firmwareVersion defaults to null here and in Configuring, so these states can exist before a
     * version is known.
     */
    data class Connected(val device: Device, val firmwareVersion: String? = null) : DeviceConfigState()
    data class Configuring(val device: Device, val firmwareVersion: String? = null) : DeviceConfigState()
    data class ConfigSuccess(val device: Device) : DeviceConfigState()
    data class ConfigFailed(val device: Device, val reason: String) : DeviceConfigState()
}
