/*
 * Wraps a shared tag manager and the server API for tag scanning. Scanning, stopping and
 * connecting go through the manager with the stored Context. Tag-info lookups go through the
 * inherited execute and getConfig. Each scan hands its results to the caller's callback as an
 * ArrayList.
 */
package com.melrelix.esl.clientv3.repo

import android.content.Context
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagInfoItem
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager

class ScanDeviceRepo(private val context: Context, liveData: TagMutableLiveData<ResponseMsgBean>) :
    BaseTagRepo(liveData) {

    /**
     * Lazy, so getInstance is first called on the first scan, stop or connect, not when the repo
     * is built.
     */
    private val valtaTiaManager = lazy { MTValtaTiaManager.getInstance() }

    private fun getValtaTiaManager() = valtaTiaManager.value

    fun scanTags(callback: (ArrayList<TagModule>) -> Unit) {
        getValtaTiaManager().startScan(context, ScanResultListener(callback))
    }

    fun stopScanTags() {
        getValtaTiaManager().stopScan(context)
    }

    fun connectTag(data: TagModule) {
        getValtaTiaManager().connect(context, data)
    }

    /**
     * Both the running results and the list on stop go to the same callback, so one scan can
     * invoke it many times.
     */
    private class ScanResultListener(private val callback: (ArrayList<TagModule>) -> Unit) : OnScanTagResultListener {
        override fun onStopScan(scanList: List<TagModule?>?) {
            callback(scanList as ArrayList<TagModule>)
        }

        override fun onScanTagResult(scanList: List<TagModule?>?) {
            callback(scanList as ArrayList<TagModule>)
        }
    }

    suspend fun fetchTagInfo(tagMac: String): ResponseResult<TagInfoItem> {
        return execute(getConfig().getTagInfo(tagMac))
    }

    /**
     * Same lookup as fetchTagInfo, but the request also carries the image key.
     */
    suspend fun fetchTagInfoByKeys(tagMac: String, imgKey: String): ResponseResult<TagInfoItem> {
        return execute(getConfig().getTagInfoByKeys(tagMac, imgKey))
    }

}
