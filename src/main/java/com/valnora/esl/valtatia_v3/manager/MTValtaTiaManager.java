/*
 * Single public entry point for scanning, connecting and sending data to tags, and every method
 * forwards unchanged to one ValtaTiaFacade held by the shared instance. getInstance creates that
 * instance lazily with double-checked locking on a volatile field. Scan results gathered by
 * startScan feed getTagModule. createCommandSender and the image sends pick up a module only if
 * the tag is in the current scan results.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.content.Context;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;

/**
 * 标签 BLE 总入口，负责扫描、连接与图片发送。
 */
public final class MTValtaTiaManager {
    /**
     * Volatile so that a thread seeing a non-null value also sees the fully built object.
     */
    public volatile static MTValtaTiaManager instance = null;
    public final ValtaTiaFacade bleManager = new ValtaTiaFacade();

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both passed the first check from building two instances.
     */
    public static MTValtaTiaManager getInstance() {
        if (instance == null) {
            synchronized (MTValtaTiaManager.class) {
                if (instance == null) {
                    instance = new MTValtaTiaManager();
                }
            }
        }
        return instance;
    }

    public void setOnConnStateListener(OnConnStateListener listener) {
        bleManager.setOnConnStateListener(listener);
    }

    public void setKey(String macAddress, String key) {
        bleManager.setKey(macAddress, key);
    }

    /**
     * Values below 3000 ms are raised to 3000.
     */
    public void setDefaultScanTime(long scanTime) {
        bleManager.setDefaultScanTime(scanTime);
    }

    /**
     * Uses the default scan time, 60000 ms unless changed through setDefaultScanTime.
     */
    public void startScan(Context context, OnScanTagResultListener listener) {
        bleManager.startScan(context, listener);
    }

    /**
     * Results are reported about every second, then once more through onStopScan after scanTime,
     * which is raised to at least 3000 ms.
     */
    public void startScan(Context context, long scanTime, OnScanTagResultListener listener) {
        bleManager.startScan(context, scanTime, listener);
    }

    /**
     * Stops periodic reports and drops the result listener; the results stay until the next scan
     * or clearScanResult.
     */
    public void stopScan(Context mContext) {
        bleManager.stopScan(mContext);
    }

    @Deprecated
    public void connect(Context mContext, String macAddress) {
        bleManager.connect(mContext, macAddress);
    }

    public void connect(Context mContext, String macAddress, String key) {
        bleManager.connect(mContext, macAddress, key);
    }

    public void connect(Context mContext, TagModule tagModule, String key) {
        bleManager.connect(mContext, tagModule, key);
    }

    public void connect(Context mContext, TagModule tagModule) {
        bleManager.connect(mContext, tagModule);
    }

    /**
     * Looks the tag up in the current scan results, ignoring case. Returns null if the tag was not
     * seen, and also after a timed scan stop, which empties the results.
     */
    public TagModule getTagModule(String macAddress) {
        return bleManager.getTagModule(macAddress);
    }

    public ConnectionState getDeviceState(String macAddress) {
        return bleManager.getDeviceState(macAddress);
    }

    public void disConnect(String macAddress) {
        bleManager.disConnect(macAddress);
    }

    /**
     * Attaches the scanned module for this MAC, which may be null, to the connection side before
     * creating the sender.
     */
    public CommandSender createCommandSender(String deviceMac) {
        return bleManager.createCommandSender(deviceMac);
    }

    public void sendFixedCharacter(String macAddress,
                                   String char_translate,
                                   OnWriteLargeDataListener listener) {
        bleManager.sendFixedCharacter(macAddress, char_translate, listener);
    }

    /**
     * Like createCommandSender, this first hands the scanned module to the connection side.
     */
    public void sendImageData(String deviceMac,
                              byte[] imageData,
                              byte[] imageBackData,
                              boolean shouldSendBackgroundOnly,
                              boolean isSetFrequencyAfter,
                              boolean compressFlag,
                              OnWriteLargeDataListener listener) {
        bleManager.sendImageData(deviceMac, imageData, imageBackData, shouldSendBackgroundOnly, isSetFrequencyAfter, compressFlag, listener);
    }

    public void sendImageData(String deviceMac,
                              byte[] imageData,
                              byte[] imageBackData,
                              boolean shouldSendBackgroundOnly,
                              OnWriteLargeDataListener listener) {
        bleManager.sendImageData(deviceMac, imageData, imageBackData, shouldSendBackgroundOnly, listener);
    }

    /**
     * Unlike the image sends above, attaches no scanned module.
     */
    public void sendGateAwayImageData(String macAddress,
                                      byte[] imageData,
                                      OnWriteLargeDataListener listener) {
        bleManager.sendGateAwayImageData(macAddress, imageData, listener);
    }

    public void sendTimestamp(String deviceMac, long timestamp, OnWriteLargeDataListener listener) {
        bleManager.sendTimestamp(deviceMac, timestamp, listener);
    }

    public void sendUpdateFrequency(String deviceMac,
                                    String frequencyValue,
                                    OnWriteLargeDataListener listener) {
        bleManager.sendUpdateFrequency(deviceMac, frequencyValue, listener);
    }

    public void sendQrcodeConfig(String deviceMac,
                                 int sizePresetIndex,
                                 int alignPresetIndex,
                                 int versionPresetIndex,
                                 String content,
                                 OnWriteLargeDataListener listener) {
        bleManager.sendQrcodeConfig(deviceMac, sizePresetIndex, alignPresetIndex, versionPresetIndex, content, listener);
    }

    /**
     * Empties the scan results, so getTagModule and the module lookups in later sends return null
     * until tags are seen again.
     */
    public void clearScanResult() {
        bleManager.clearScanResult();
    }
}
