/*
 * Callback that receives the device, signal strength and record bytes of each raw advertisement.
 */
package com.valnora.esl.valtatia_v3.scan;

import android.bluetooth.BluetoothDevice;

/**
 * 原始扫描结果
 */
public interface ScanResultListener {
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
