/*
 * Runs a short repeating Wi-Fi scan on the main looper. Starting the scan registers a receiver for
 * scan-result broadcasts, posts a runnable that requests a scan every 3 s, and schedules an
 * automatic stop after 8 s. Each broadcast rebuilds scanResultHashMap, reduces it to one WifiType
 * per SSID with the security type taken from WifiUtil.parseSecurity, merges the result into
 * LCDUtils' current Wi-Fi map, and notifies the callback. The isScanning flag blocks a second
 * start and ends the rescheduling loop; stopping also unregisters the receiver and removes both
 * runnables.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrelix.esl.component.lcd.cloudtag.entity.WifiType;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiHelper {

    /**
     * With the 8 s auto-stop, scans are requested at about 0, 3 and 6 s, which is three requests;
     * the one that would run at 9 s is removed before it runs.
     */
    private static final long SCAN_INTERVAL = 3000L;      // 3秒扫描一次
    private static final long AUTO_STOP_DELAY = 8000L;    // 8秒自动停止

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Keyed by SSID plus "_" plus frequency, so the same network seen on two bands is stored as
     * two entries until filterWifiList merges them. Entries with an empty SSID are never stored.
     */
    private final Map<String, ScanResult> scanResultHashMap = new HashMap<>();
    /**
     * The receiver is registered without its own handler and this handler uses the main looper, so
     * all of this state is touched on the main thread.
     */
    private Handler handler;
    private Runnable scanRunnable;
    private Runnable autoStopRunnable;
    private boolean isScanning = false;
    private BroadcastReceiver scanReceiver;
    private WifiScanCallback callback;

    public WifiHelper(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Keeps the first ScanResult found for each SSID in HashMap iteration order, and that entry
     * decides the security type. For example, "Office_2412" and "Office_5180" produce a single
     * "Office" entry.
     */
    private List<WifiType> filterWifiList() {
        List<WifiType> result = new ArrayList<>();
        Set<String> ssidSet = new HashSet<>();

        for (ScanResult scanResult : scanResultHashMap.values()) {

            if (TextUtils.isEmpty(scanResult.SSID)) continue;

            if (ssidSet.add(scanResult.SSID)) {
                WifiType wifiType = new WifiType();
                wifiType.ssid = scanResult.SSID;
                wifiType.security = WifiUtil.parseSecurity(scanResult.capabilities);
                result.add(wifiType);
                LogUtil.d("WifiHelper", "过滤结果: " + wifiType.ssid + "                    security=" + wifiType.security);

            }
        }
        return result;
    }

    private void handleScanResults(List<ScanResult> scanResults) {
        // Cleared first so the map reflects only the latest broadcast; a null result list leaves
        // the map empty.
        scanResultHashMap.clear();
        if (scanResults == null) return;
        for (ScanResult sr : scanResults) {
            LogUtil.d("WifiHelper", "扫描结果: " + sr.SSID);
            if (!TextUtils.isEmpty(sr.SSID)) {
                String key = sr.SSID + "_" + sr.frequency;
                scanResultHashMap.put(key, sr);
            }
        }
    }

    public void startContinuousScan(WifiScanCallback callback) {
        // A call made while a scan is already running is ignored, and so is the callback passed
        // with it.
        if (isScanning) return;
        this.callback = callback;
        this.isScanning = true;

        // 广播接收器
        scanReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("MissingPermission")
            public void onReceive(Context c, Intent i) {
                handleScanResults(wifiManager.getScanResults());
                List<WifiType> list = filterWifiList();
                // Merges into the shared map rather than replacing it, so networks found in
                // earlier scans stay in it, and an SSID that appears again is overwritten with its
                // newest WifiType.
                Map<String, WifiType> currentWifiMap = LCDUtils.INSTANCE.getCurrentWifiMap();
                for (int i1 = 0; i1 < list.size(); i1++) {
                    WifiType wifiType = list.get(i1);
                    currentWifiMap.put(wifiType.ssid,wifiType);
                }
                if (callback != null) {
                    callback.onWifiScanUpdate();
                }
            }
        };
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // 定时器
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // Prevents a run that was already queued from requesting a scan or rescheduling
                // itself after a stop.
                if (!isScanning) return;
                wifiManager.startScan();
                handler.postDelayed(this, SCAN_INTERVAL);
            }
        };
        handler.post(scanRunnable);

        // The scan stops itself after 8 s even if the caller never calls stop.
        autoStopRunnable = this::stopContinuousScan;
        handler.postDelayed(autoStopRunnable, AUTO_STOP_DELAY);
    }

    public void stopContinuousScan() {
        LogUtil.d("WifiHelper", "stopContinuousScan");
        // Returns early when no scan is running, so the automatic stop that follows a manual stop
        // does nothing. Any exception from unregistering the receiver is ignored.
        if (!isScanning) return;
        isScanning = false;
        try {
            if (scanReceiver != null) {
                context.unregisterReceiver(scanReceiver);
                scanReceiver = null;
            }
        } catch (Exception ignored) {
        }
        // Removing both runnables ends the scan requests and cancels any pending automatic stop;
        // the collected results stay in both maps.
        handler.removeCallbacks(scanRunnable);
        handler.removeCallbacks(autoStopRunnable);
    }

    public interface WifiScanCallback {
        void onWifiScanUpdate();
    }
}
