/*
 * ConnTagManager implements this to drive tag setup from GATT events. The abstract methods must be
 * supplied, while the no-op defaults can be left as they are.
 */
package com.valnora.esl.valtatia_v3.interfaces;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * GATT 回调。读、可靠写与 RSSI 回调默认不处理。
 */
public interface BluetoothListener {
    void onConnectStateChange(BluetoothGatt gatt, int status, int newState);

    void onServiceDiscover(BluetoothGatt gatt, int status);

    default void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    default void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    default void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    /**
     * Not a platform callback: it reports whether turning on notifications succeeded, and
     * ConnTagManager fails the connection when enabled is false.
     */
    void enableNotification(BluetoothGatt gatt, int status, boolean enabled);

    default void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    default void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    /**
     * mtu is the size the platform reports. ConnTagManager records it only when status is a
     * success.
     */
    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
}
