package com.melrelix.esl.network.response

/**
 * One LCD of a batch add: its Bluetooth name, device name and MAC.
 */
data class LcdVO(
    val bluetoothName: String,
    val deviceName: String,
    val mac: String
)
