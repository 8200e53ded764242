/*
 * Extends the library's scanned-device record with a client id, a signal strength reading and the
 * time of that reading, all plain fields that callers fill in; the scan record is also held here
 * through overridden accessors.
 */
package com.melrelix.esl.clientv3.entity;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

/**
 * 扩展 Rssi 多字段
 *
 */

public class BleRssiDevice extends BleDevice {
    private String clientid;
    private int rssi;
    private long rssiUpdateTime;
    private ScanRecord scanRecord;

    public BleRssiDevice(String mac, String name) {
        super(mac, name);
    }

    public String getClientid() {
        return clientid;
    }

    public int getRssi() {
        return rssi;
    }

    public long getRssiUpdateTime() {
        return rssiUpdateTime;
    }

    /**
     * Reads this class's own field, not any storage in the superclass, so a value is only seen
     * here if it was stored through the overriding setter below.
     */
    @Override
    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setRssiUpdateTime(long rssiUpdateTime) {
        this.rssiUpdateTime = rssiUpdateTime;
    }

    @Override
    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }
}
