/*
 * Receives the system scan-results broadcast registered by LCDListFragment.startWifiScan and hands
 * non-empty results to cacheScanResultsFrom.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.util.Log
import tools.LogUtil

class WifiScanReceiver(
    private val manager: WifiManager,
    private val fragment: LCDListFragment
) : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        val scanResults: List<ScanResult> = manager.scanResults
        LogUtil.e(fragment, "Wifi扫描完成2:" + scanResults.size)
        if (scanResults.size > 0) {
            fragment.cacheScanResultsFrom(scanResults)
        } else {
            Log.e("wifi", "没有搜索到wifi")
        }
        // Unregisters itself after the first broadcast, because each scan registers a fresh
        // receiver.
        fragment.requireContext().unregisterReceiver(this)
    }

}
