package com.melrelix.common.util

import android.bluetooth.BluetoothManager
import android.content.Context

object BleUtil {
    /** Whether the phone has Bluetooth and it is switched on. */
    fun checkBluetooth(context: Context): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter?.isEnabled == true
    }
}
