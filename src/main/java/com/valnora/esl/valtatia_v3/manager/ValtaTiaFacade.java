/*
 * Splits the public API between two collaborators created in the constructor. Scan-related calls
 * go to a ScanDeviceManager, and connection, key, state and sending calls go to a ConnTagManager.
 * For createCommandSender and both sendImageData overloads, it first looks the MAC up in the scan
 * results and passes the module, even when null, to the connection side. Those sends therefore
 * depend on the tag still being in the scan results, while the other sends forward without any
 * module.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.content.Context;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.interfaces.OnConnCallback;
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener;
import com.valnora.esl.valtatia_v3.interfaces.OnScanCallback;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;

import java.util.List;

public final class ValtaTiaFacade implements OnScanCallback, OnConnCallback {
    /**
     * ScanDeviceManager behind its interface; it owns the scan results map.
     */
    private OnScanCallback scanCallback;
    /**
     * ConnTagManager behind its interface; it receives the module from setConnectModule and
     * answers getDeviceState.
     */
    private OnConnCallback connCallback;

    /**
     * Each facade builds its own pair, so the scan results of one facade are not visible to
     * another.
     */
    public ValtaTiaFacade() {
        scanCallback = new ScanDeviceManager();
        connCallback = new ConnTagManager();
    }

    @Override
    public void setDefaultScanTime(long scanTime) {
        // The scan side raises values below 3000 ms to 3000.
        scanCallback.setDefaultScanTime(scanTime);
    }

    @Override
    public void setFilterMacList(List<String> filterMacList) {
        // A null or empty list turns filtering off; otherwise only the listed addresses, compared
        // without regard to case, enter the scan results.
        scanCallback.setFilterMacList(filterMacList);
    }

    @Override
    public void startScan(Context context, OnScanTagResultListener listener) {
        scanCallback.startScan(context, listener);
    }

    @Override
    public void stopScan(Context mContext) {
        // Stops reports and the scanner but keeps the results, so modules stay available to the
        // sends below.
        scanCallback.stopScan(mContext);
    }

    @Override
    public void startScan(Context context, long scanTime, OnScanTagResultListener listener) {
        scanCallback.startScan(context, scanTime, listener);
    }

    @Override
    public void connect(Context mContext, String macAddress) {
        connCallback.connect(mContext, macAddress);
    }

    @Override
    public void connect(Context mContext, TagModule tagModule) {
        connCallback.connect(mContext, tagModule);
    }

    @Override
    public void connect(Context mContext, TagModule tagModule, String key) {
        connCallback.connect(mContext, tagModule, key);
    }

    @Override
    public void connect(Context mContext, String macAddress, String key) {
        connCallback.connect(mContext, macAddress, key);
    }

    @Override
    public void setKey(String macAddress, String key) {
        connCallback.setKey(macAddress, key);
    }

    @Override
    public void disConnect(String macAddress) {
        connCallback.disConnect(macAddress);
    }

    @Override
    public void setOnConnStateListener(OnConnStateListener connStateListener) {
        connCallback.setOnConnStateListener(connStateListener);
    }

    /**
     * The lookup ignores the case of the MAC string. A tag missing from the scan results yields a
     * null module.
     */
    @Override
    public CommandSender createCommandSender(String macAddress) {
        TagModule module = scanCallback.getTagModule(macAddress);
        setConnectModule(module);
        return connCallback.createCommandSender(macAddress);
    }

    @Override
    public void sendFixedCharacter(String macAddress, String char_translate, OnWriteLargeDataListener listener) {
        connCallback.sendFixedCharacter(macAddress, char_translate, listener);
    }

    @Override
    public void sendImageData(String deviceMac,
                              byte[] imageData,
                              byte[] imageBackData,
                              boolean shouldSendBackgroundOnly,
                              boolean isSetFrequencyAfter,
                              boolean compressFlag,
                              OnWriteLargeDataListener listener) {
        // The module must be set before the send so that the connection side sees this tag's
        // module; with no scan entry it receives null.
        TagModule module = scanCallback.getTagModule(deviceMac);
        setConnectModule(module);
        connCallback.sendImageData(deviceMac, imageData, imageBackData, shouldSendBackgroundOnly, isSetFrequencyAfter, compressFlag, listener);
    }

    @Override
    public void sendImageData(String deviceMac,
                              byte[] imageData,
                              byte[] imageBackData,
                              boolean shouldSendBackgroundOnly,
                              OnWriteLargeDataListener listener) {
        TagModule tagModule = scanCallback.getTagModule(deviceMac);
        setConnectModule(tagModule);
        connCallback.sendImageData(deviceMac, imageData, imageBackData, shouldSendBackgroundOnly, listener);
    }

    @Override
    public void sendGateAwayImageData(String macAddress, byte[] imageData, OnWriteLargeDataListener listener) {
        // No module lookup happens here, so this send does not depend on scan results at this
        // layer.
        connCallback.sendGateAwayImageData(macAddress, imageData, listener);
    }

    @Override
    public void setConnectModule(TagModule tagModule) {
        connCallback.setConnectModule(tagModule);
    }

    @Override
    public TagModule getTagModule(String macAddress) {
        // Reads from the scan side, not the connection side, and ignores the case of the MAC.
        return scanCallback.getTagModule(macAddress);
    }

    @Override
    public ConnectionState getDeviceState(String macAddress) {
        return connCallback.getDeviceState(macAddress);
    }

    @Override
    public void clearScanResult() {
        // Afterwards, createCommandSender and the image sends pass a null module until the tag is
        // scanned again.
        scanCallback.clearScanResult();
    }

    @Override
    public void sendTimestamp(String deviceMac, long timestamp, OnWriteLargeDataListener listener) {
        // The timestamp, frequency and QR code sends all forward without a module lookup.
        connCallback.sendTimestamp(deviceMac, timestamp, listener);
    }

    @Override
    public void sendUpdateFrequency(String deviceMac, String frequencyValue, OnWriteLargeDataListener listener) {
        connCallback.sendUpdateFrequency(deviceMac, frequencyValue, listener);
    }

    @Override
    public void sendQrcodeConfig(String deviceMac, int sizePresetIndex, int alignPresetIndex, int versionPresetIndex, String content, OnWriteLargeDataListener listener) {
        connCallback.sendQrcodeConfig(deviceMac, sizePresetIndex, alignPresetIndex, versionPresetIndex, content, listener);
    }
}
