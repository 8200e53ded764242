/*
 * Forwards each notification from a connected device to AddLCDDeviceFragment.processNotification,
 * where the MAC reply is picked out, and stops forwarding once the fragment's isDestroyed is set.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.bluetooth.BluetoothGattCharacteristic

import utils.LogUtil

import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

class NotifyCallback(private val  fragment: AddLCDDeviceFragment): BleNotifyCallback<BleDevice>() {
    override fun onChanged(
        device: BleDevice?,
        characteristic: BluetoothGattCharacteristic
    ) {
        if(fragment.isDestroyed) return
        LogUtil.e(fragment, "onNotify onChanged: " + device!!.bleName)
        fragment.processNotification(device, characteristic)
    }

    override fun onNotifySuccess(device: BleDevice?) {
        // Only logs; successful enabling changes nothing in the batch.
        super.onNotifySuccess(device)
        LogUtil.e(fragment, "onNotifySuccess: " + device!!.bleName)
    }
}
