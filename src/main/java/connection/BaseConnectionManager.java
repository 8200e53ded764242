/*
 * Base class with one no-op method per GATT event, covering connection changes, reads, writes,
 * notifications, MTU, RSSI and reliable writes. A subclass overrides only the events it needs, and
 * the others are silently ignored. The parameters mirror BluetoothGattCallback, except that
 * enableNotification also takes the requested notification state.
 */
package connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * GATT 回调监听器，子类按需覆盖
 */
public abstract class BaseConnectionManager {

    public void onConnectStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onServiceDiscover(BluetoothGatt gatt, int status) {
    }

    public void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void enableNotification(BluetoothGatt gatt, int status, boolean isEnableNotify) {
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }
}
