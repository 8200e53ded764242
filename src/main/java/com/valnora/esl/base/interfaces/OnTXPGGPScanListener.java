package com.valnora.esl.base.interfaces;

/**
 * Callback interface for when a TXPGGP scan is in progress.
 */
public interface OnTXPGGPScanListener {
    /**
     * Reports counter out of total, with the MAC address it concerns.
     */
    void onScanProgress(int counter, int total, String macAddress);
}
