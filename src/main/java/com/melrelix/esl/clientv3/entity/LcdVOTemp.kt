/*
 * Mutable holder pairing a BleDevice with its name, MAC, add result and connect flag.
 */
package com.melrelix.esl.clientv3.entity

import cn.com.heaton.blelibrary.ble.model.BleDevice

data class LcdVOTemp(
		var bluetoothName: String,
		var device: BleDevice,
		var deviceMac: String,
		var isAddSuccess: Boolean,
		var tryConnect: Boolean //是否可以连接
)
