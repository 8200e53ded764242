/*
 * Receives device lists while scanning and the final list when scanning stops.
 */
package com.valnora.esl.base.interfaces;

import com.valnora.esl.base.Device;

import java.util.List;

public interface OnScanResultListener {
    void onStopScan(List<Device> devices);
    void onScanResult(List<Device> devices);
}
