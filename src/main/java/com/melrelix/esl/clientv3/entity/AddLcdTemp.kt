package com.melrelix.esl.clientv3.entity

/**
 * Data class: instances with the same four strings compare equal.
 */
data class AddLcdTemp(val bluetoothName:String,val deviceName:String,val mac:String,val storeId:String)
