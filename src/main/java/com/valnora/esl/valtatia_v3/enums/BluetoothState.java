/*
 * Distinguishes an adapter that is switched off from a phone with no BLE support.
 */
package com.valnora.esl.valtatia_v3.enums;

/**
 * 手机蓝牙状态
 */
public enum BluetoothState {
    BLUETOOTH_ON,
    BLUETOOTH_OFF,
    BLE_NOT_SUPPORT
}
