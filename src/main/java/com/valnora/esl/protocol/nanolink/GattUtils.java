/*
 * Upper-cases a GATT connection's remote device address, matching the upper-case MAC keys used
 * elsewhere.
 */
package com.valnora.esl.protocol.nanolink;

import android.bluetooth.BluetoothGatt;

public final class GattUtils {
    public static String getUpperAddress(final BluetoothGatt bluetoothGatt) {
        return bluetoothGatt.getDevice().getAddress().toUpperCase();
    }
}
