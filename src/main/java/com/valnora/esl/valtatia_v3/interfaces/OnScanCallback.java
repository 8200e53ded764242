package com.valnora.esl.valtatia_v3.interfaces;

import android.content.Context;

import com.valnora.esl.valtatia_v3.bean.TagModule;

import java.util.List;

/**
 * Scan operations: an optional MAC filter list, startScan with and without an explicit timeout
 * plus a settable default scan time, and lookup of scanned modules by MAC address.
 */
public interface OnScanCallback {

    /**
     * 设置过滤的macList
     * @param macList
     */
    void setFilterMacList(List<String> macList);

    /**
     * 设置默认扫描时间
     * @param defaultScanTime
     */
    void setDefaultScanTime(long defaultScanTime);

    /**
     * 开始扫描
     * @param context
     */
    void startScan(Context context,OnScanTagResultListener listener);

    /**
     * 开始扫描
     * @param context
     * @param timeout
     */
    void startScan(Context context, long timeout,OnScanTagResultListener listener);

    /**
     * 停止扫描
     * @param context
     */
     void stopScan(Context context);

    /**
     * 清除扫描结果
     */
     void clearScanResult();

    /**
     * 根据mac获取标签Module
     */
    TagModule getTagModule(String macAddress);
}
