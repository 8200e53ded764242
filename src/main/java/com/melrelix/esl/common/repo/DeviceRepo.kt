/*
 * Forwards scan, connect and disconnect requests to the tag SDK's manager singleton, which is
 * fetched lazily on first use and then shared by every call. Scan, stop and connect pass the
 * repo's context, while disconnect passes only the mac.
 */
package com.melrelix.esl.common.repo

import android.content.Context
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.network.base.BaseTagRepo
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager

/**
 * The tags around the phone, through the tag SDK: scanning, connecting and disconnecting.
 */
class DeviceRepo(private val context: Context, liveData: TagMutableLiveData<ResponseMsgBean>) :
    BaseTagRepo(liveData) {

    private val valtaTiaManager by lazy { MTValtaTiaManager.getInstance() }

    /** Scans for [timeoutMs]; each interim list and the final one go to [callback]. */
    fun startScan(timeoutMs: Long, callback: (ArrayList<TagModule>) -> Unit) {
        valtaTiaManager.startScan(context, timeoutMs, object : OnScanTagResultListener {
            override fun onScanTagResult(tagModules: List<TagModule>) {
                // Each list is copied into a new ArrayList, so the caller can keep or change it
                // without touching the list the SDK passed in.
                callback(ArrayList(tagModules))
            }

            override fun onStopScan(tagModules: List<TagModule>) {
                callback(ArrayList(tagModules))
            }
        })
    }

    fun stopScan() {
        valtaTiaManager.stopScan(context)
    }

    fun connectTagDevice(macAddress: String) {
        valtaTiaManager.connect(context, macAddress)
    }

    fun disconnectTagDevice(macAddress: String) {
        valtaTiaManager.disConnect(macAddress)
    }
}
