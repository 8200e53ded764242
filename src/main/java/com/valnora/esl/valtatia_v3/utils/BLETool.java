/*
 * Classifies the device's Bluetooth as unsupported, off or on.
 */
package com.valnora.esl.valtatia_v3.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valnora.esl.valtatia_v3.enums.BluetoothState;

public class BLETool {

    public static BluetoothState checkBluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing adapter and a missing BLE feature both count as unsupported, and both are
        // checked before the enabled state.
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BluetoothState.BLE_NOT_SUPPORT;
        }
        return adapter.isEnabled() ? BluetoothState.BLUETOOTH_ON : BluetoothState.BLUETOOTH_OFF;
    }
}
