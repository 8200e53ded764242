/*
 * Logs each successful BLE write three ways: the raw bytes, DataCodec's string of them, and that
 * string passed through DataCodec.encodeString. It changes no state.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.melrelix.esl.clientv3.util.DataCodec

class WriteCallback: BleWriteCallback<BleDevice>() {
    override fun onWriteSuccess(device: BleDevice?, characteristic: BluetoothGattCharacteristic) {
        // contentToString prints the bytes as signed decimals in brackets, not as hex.
        val hexString = characteristic.value.contentToString()
        Log.i("onWriteSuccess", hexString)
        Log.i(
            "onWriteSuccess",
            DataCodec.bytesToString(characteristic.value)
        )
        Log.i(
            "onWriteSuccess",
            DataCodec.encodeString(DataCodec.bytesToString(characteristic.value))
        )
    }

}
