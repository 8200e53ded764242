/*
 * Drives a tag scanning screen. startScan runs the repository scan on the IO dispatcher, and each
 * batch the scan callback delivers replaces the full device list and triggers a refilter.
 * Filtering runs on the Default dispatcher using the current filter text and posts its result to
 * deviceList, so setFilter and new scan batches both end in the same path. Each new scan or filter
 * call cancels the previous job of its kind.
 */
package com.melrelix.esl.clientv3.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.repo.ScanDeviceRepo
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.TagInfoItem
import com.valnora.esl.valtatia_v3.bean.TagModule
import res.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.LogUtil
import java.util.ArrayList
import java.util.Locale

class ScanDeviceViewModel : BaseTagViewModel<ScanDeviceRepo>() {

    /**
     * Held so that stopScan and a repeated startScan can cancel the running scan coroutine.
     */
    private var startScanJob: Job? = null
    /**
     * Held so that each filterDevices call can cancel the earlier filter coroutine.
     */
    private var filterJob:Job? = null

    fun stopScan() {
        // Both the coroutine and the repository's own scan are stopped.
        startScanJob?.cancel()
        stopRepoScan()
    }


    private val devices = MutableLiveData<List<TagModule>>()
    val deviceList get() = devices as LiveData<List<TagModule>>
    /**
     * Holds the latest scan batch. It is reassigned to a new list on each callback instead of
     * being mutated.
     */
    private var allDevices = arrayListOf<TagModule>()
    private var filteredDevices = arrayListOf<TagModule>()
    /**
     * An empty value turns filtering off, and every scanned device is shown.
     */
    private var filterText = ""

    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): ScanDeviceRepo {
        return ScanDeviceRepo(TagApp.instance.applicationContext, msgLiveData)
    }

    fun startScan() {

        startScanJob?.cancel()
        startScanJob = viewModelScope.launch(Dispatchers.IO) {

            repo.scanTags {
                LogUtil.d("startScan", "size=${it.size}")
                // The batch is copied into a fresh list, so the repository's list is not shared.
                allDevices = arrayListOf<TagModule>().apply { addAll(it) }
                filterDevices()
            }
        }
    }


    private fun stopRepoScan() = repo.stopScanTags()


    fun setFilter(value:String) {
        filterText = value;
        filterDevices();
    }

    fun selectDevice(data: TagModule) {
        TagApp.setCurrentTag(data)
        repo.connectTag(data);
    }


    fun filterDevices() {
        filterJob?.cancel()
        filterJob = viewModelScope.launch(Dispatchers.Default){
            applyFilter(allDevices)
        }
    }

    private fun applyFilter(list: ArrayList<TagModule>) {

        // keep devices whose MAC, with or without colons, contains the filter text
        val filteredDevices = arrayListOf<TagModule>()

        // For example, filter "aabb" matches "AA:BB:CC:DD:EE:FF" only through the colon-free form
        // "aabbccddeeff", while "aa:bb" matches the plain form.
        if (filterText.isNotEmpty()) {
            val deviceList = arrayListOf<TagModule>()

            list.forEach { module ->
                if (
                    module.macAddress.lowercase(Locale.ROOT).contains(filterText.lowercase(Locale.ROOT)) ||
                    module.macAddress.replace(":", "").lowercase(Locale.ROOT).contains(filterText.lowercase(Locale.ROOT))
                ) {
                    deviceList.add(module)
                }
            }
            filteredDevices.addAll(deviceList);

        } else {
            filteredDevices.addAll(list)
        }

        // Uses postValue because this runs off the main thread.
        devices.postValue(filteredDevices)
    }

    /**
     * Emits false on any code other than 200. Otherwise it emits true first, then calls
     * nextAction, but only if data is non-null.
     */
    suspend fun tagBelongStore(mac: String, storeId: String, nextAction: (TagInfoItem) -> Unit): Flow<Boolean> {
        return flow {
            val response = repo.fetchTagInfoByKeys(mac, storeId)
            LogUtil.log("isLegalLabel =$response")
            if (response.code != 200) {
                emit(false)
                return@flow
            }
            emit(true)
            response.data?.let(nextAction)
        }
    }

    /**
     * A successful lookup emits nothing and calls nextAction instead. A code other than 200 emits
     * that code with a retry message, and a 200 with null data emits code 201.
     */
    suspend fun findByMac(mac: String, nextAction: (TagInfoItem) -> Unit): Flow<ResponseMsgBean> {
        return flow {
            val response = repo.fetchTagInfo(mac)
            if (response.code != 200) {
                emit(
                    ResponseMsgBean(
                        response.code,
                        getResString(Strings.retry_get_data_please)
                    )
                )
                return@flow
            }
            val data = response.data
            if (data != null) {
                nextAction(data)
            } else {
                emit(
                    ResponseMsgBean(
                        201,
                        getResString(Strings.retry_get_data_please)
                    )
                )
            }
        }
    }

}
