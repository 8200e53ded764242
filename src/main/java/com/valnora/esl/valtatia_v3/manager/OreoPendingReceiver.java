/*
 * Receives BLE scan results delivered by broadcast from a PendingIntent-based scan and routes them
 * to the BleScanManager instance. If the intent carries a result list, the manager's current scan
 * settings choose the path: a positive report delay means batched results, otherwise only the
 * first result is passed on with its callback type. Without a list, a non-zero error code is
 * reported as a scan failure.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
public class OreoPendingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null || intent == null){
            return;
        }
        BleScanManager bleScanManager = BleScanManager.getInstance();
        if (bleScanManager == null){
            return;
        }
        // BluetoothLeScanner sets this extra when it has results; without it the intent may carry
        // an error code.
        List<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        if (scanResults != null){
            ScanSettings settings = bleScanManager.getScanSettings();
            // Without settings the delivery mode cannot be known, so the results are dropped.
            if (settings == null){
                return;
            }
            if (settings.getReportDelayMillis() > 0){
                bleScanManager.onBatchScanResults(scanResults);
            }else {
                if (!scanResults.isEmpty()){
                    // If the callback-type extra is missing, the result is treated as an
                    // all-matches callback.
                    bleScanManager.onScanResult(intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES), scanResults.get(0));
                }
            }
        }else {
            int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, 0);
            // An error code of 0, which is also the default for a missing extra, is not reported.
            if (errorCode != 0){
                bleScanManager.onScanFailed(errorCode);
            }
        }
    }
}
