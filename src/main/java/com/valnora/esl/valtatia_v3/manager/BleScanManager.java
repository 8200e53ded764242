/*
 * Sits between the system scanner and one ScanResultListener. Single and batched results both end
 * in onScanResult, which passes the device, the RSSI and the advertisement bytes on.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.valnora.esl.valtatia_v3.scan.ScanResultListener;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.util.List;

/**
 * Receives the system scan results, from the scan callback or from OreoPendingReceiver, and hands
 * each device with its raw advertisement to the ScanResultListener.
 */
final class BleScanManager extends ScanCallback {
    /**
     * Set by each constructor call, so getInstance returns the newest instance, or null before the
     * first one is built.
     */
    private static BleScanManager instance;
    private final ScanSettings scanSettings;
    private ScanResultListener scanResultListener;

    BleScanManager(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
        instance = this;
    }

    static BleScanManager getInstance() {
        return instance;
    }

    ScanSettings getScanSettings() {
        return scanSettings;
    }

    void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Read into a local so the null check and the call see the same listener even if it is
        // replaced in between. Results without a scan record are dropped.
        ScanResultListener listener = scanResultListener;
        if (listener != null && result.getScanRecord() != null) {
            listener.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            // Each batched result is replayed as an all-matches callback.
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        // The failure is only logged; the listener hears nothing about it.
        LogUtil.e("scan failed: " + errorCode);
    }
}
