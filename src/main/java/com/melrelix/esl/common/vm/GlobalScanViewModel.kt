/*
 * Drives tag scanning and tag connections through DeviceRepo on the IO dispatcher. startScan
 * cancels any running scan job and starts a repo scan whose callback passes each result list to
 * GlobalScanDeviceUtil.listBindData. cancelScan cancels that job and separately launches
 * repo.stopScan. Connect and disconnect are fire-and-forget launches keyed by MAC address.
 */
package com.melrelix.esl.common.vm

import androidx.lifecycle.viewModelScope
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.repo.DeviceRepo
import com.valnora.esl.valtatia_v3.bean.TagModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GlobalScanViewModel : BaseTagViewModel<DeviceRepo>() {
    fun interface ScanResultListener {
        fun onScan(list: ArrayList<TagModule>)
    }

    /**
     * Holds only the most recent scan's job, which is what cancelScan cancels.
     */
    private var scanJob: Job? = null

    private fun stopScan() {
        // Runs in its own coroutine, so cancelling scanJob just before does not stop this call.
        viewModelScope.launch(Dispatchers.IO) {
            repo.stopScan()
        }
    }

    fun cancelScan() {
        scanJob?.cancel()
        stopScan()
    }

    fun connectTagDevice(macAddress: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.connectTagDevice(macAddress)
        }
    }

    fun disconnectTagDevice(macAddress: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.disconnectTagDevice(macAddress)
        }
    }

    fun startScan() {
        // Cancelling first keeps at most one scan job from this view model running.
        scanJob?.cancel()
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            repo.startScan(3600_000L) { list: ArrayList<TagModule> -> GlobalScanDeviceUtil.listBindData(list) }
        }
    }


    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>) =
        DeviceRepo(BaseTagApp.instance.applicationContext, msgLiveData)
}
