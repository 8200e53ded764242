/*
 * Immutable value of Bluetooth name, device name, MAC and store id, with generated equals.
 */
package com.melrelix.esl.service_lcd

data class AddLcdTemp(val bluetoothName:String,val deviceName:String,val mac:String,val storeId:String)
