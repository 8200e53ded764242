/*
 * Lazily created singleton that starts and stops one low-latency BLE scan with no filters. Results
 * go through its BleScanManager to whichever listener is currently set.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.valnora.esl.valtatia_v3.scan.ScanResultListener;

/**
 * Runs the system BLE scan with one BleScanManager as its callback.
 */
final class BleScanner {
    private static BleScanner instance;
    private final BluetoothManager bluetoothManager;
    private final BleScanManager scanManager = new BleScanManager(
            new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build());

    private BleScanner(Context context) {
        // The application context is used so the singleton does not keep hold of an activity.
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls create just one instance; later calls ignore the
     * context they pass.
     */
    static synchronized BleScanner getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanner(context);
        }
        return instance;
    }

    void setScanResultListener(ScanResultListener listener) {
        scanManager.setScanResultListener(listener);
    }

    @SuppressLint("MissingPermission")
    void startScan() {
        // Fetched on every call because the adapter returns no scanner while Bluetooth is off; in
        // that case the call does nothing.
        BluetoothLeScanner scanner = bluetoothManager.getAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(null, scanManager.getScanSettings(), scanManager);
        }
    }

    @SuppressLint("MissingPermission")
    void stopScan() {
        BluetoothLeScanner scanner = bluetoothManager.getAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            // Stopping a scan needs the same callback object that started it.
            scanner.stopScan(scanManager);
        }
    }
}
