/*
 * Exposes tag-management operations to the UI by delegating to TagRepo for binding, unbinding,
 * template lookup and paging, and by running a tag scan whose results are filtered by MAC into a
 * LiveData list. Most network methods either return a ResponseMsgBean directly or return a cold
 * Flow that emits a ResponseMsgBean only on failure and hands successful data to a nextAction
 * callback. Scan callbacks fill tagModules on the main dispatcher. filterDevices copies that list
 * and filters the copy on Dispatchers.Default, so the UI sees scanned tags only after
 * filterDevices is called. getDynamicFieldByTemplate stores the dynamic field list in fieldItems
 * and in TagApp for later use.
 */
package com.melrelix.esl.clientv3.vm

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import logging.LogUtil
import debug.DebugLog
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.repo.TagRepo
import com.melrelix.esl.clientv3.util.PublicRequest
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LocalBrushResult
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.DataItem
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.DataWrapper
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.network.response.TemplateResponseData2
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.template.entity.ScreenData
import com.valnora.esl.valtatia_v3.bean.TagData
import com.valnora.esl.valtatia_v3.bean.TagModule
import res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONException
import java.util.ArrayList

 /**
  * The repository type is fixed to TagRepo, and it is built by createRepo from the application
  * context and the message LiveData it is given.
  */
 class TagViewModel: BaseTagViewModel<TagRepo>() {

    /**
     * Holds the MAC-filtered scan results; only applyMacFilter writes to it, and each write is a
     * new ArrayList, so observers never share the list that is being rebuilt.
     */
    val tagLiveData = UnPeekLiveData<List<TagModule>>()

    var tagInfo: TagInfoItem? = null
    var queryTagBinds:List<QueryTagBind>? = null
    /**
     * Written only by getDynamicFieldByTemplate; it stays null until that call succeeds.
     */
    var fieldItems:List<FieldItem>? = null
        private set
    private val logTag:String = "TagViewModel"


    /**
     * Kept so that startScan and cancelScan can cancel the coroutine that registered the scan
     * callback before starting another one.
     */
    private var scanJob: Job? = null
    private var filterJob: Job? = null
    /**
     * The unfiltered scan list, changed only from the scan callbacks; filterDevices reads a copy
     * of it, so filtering never iterates this list while a callback is changing it.
     */
    private val tagModules = ArrayList<TagModule>()
    private val filteredTagModules = ArrayList<TagModule>() // 过滤后的设备列表
    private var macFilter = "" // MAC地址过滤条件


    fun handleDoorTagItem(doorTagInfoItem: DoorTagInfoItem) {
        }

    /**
     * Stops scanning in the repository only; scanJob is left alone here, so cancelScan cancels the
     * job itself before it calls this.
     */
    private fun stopScan() {
        DebugLog.d("TagViewModel", "stopScan()")
        repo.stopTagScan()
    }


    /**
     * 应用MAC地址过滤条件
     */
    private fun applyMacFilter(allDevices: ArrayList<TagModule>) {
        // The list is cleared before it is refilled, so each call replaces the previous result
        // instead of adding to it.
        filteredTagModules.clear()

        // A device matches whether or not the filter includes colons: with filter "aabb",
        // "AA:BB:CC:DD:EE:FF" becomes "aa:bb:cc:dd:ee:ff", which fails, but the colon-free
        // "aabbccddeeff" contains it, so the device is kept.
        if (macFilter.isNotEmpty()) {
            // 过滤包含过滤条件的MAC地址（忽略大小写）
            val filtered = allDevices.filter { device ->
                val formattedMac = device.macAddress.lowercase()
                val queryLower = macFilter.lowercase()
                formattedMac.contains(queryLower) ||
                        device.macAddress.replace(":", "").lowercase().contains(queryLower)
            }
            filteredTagModules.addAll(filtered)
        } else {
            // 没有过滤条件，显示所有设备
            filteredTagModules.addAll(allDevices)
        }

        // postValue is used because this runs on Dispatchers.Default through filterDevices. A
        // copy of filteredTagModules is posted on every call.
        tagLiveData.postValue(ArrayList(filteredTagModules))
    }



    /**
     * A null items list from the repository becomes an empty list, so callers never receive null.
     */
    suspend fun getScreenInfo(): List<ScreenData> {
        val repository = repo
        val response = repository.getScreenInfo()
        return response.items ?: ArrayList()
    }

    /**
     * mac is checked before storeId, so when both are null the result is code 201 (no tag
     * selected); a null probeInterval is sent to the repository as an empty string.
     */
    suspend fun tagBindUpdate(
        storeId: String?,
        mac: String?,
        demoIdMap: DemoIdMap,
        probeInterval: String? = null,
    ): ResponseMsgBean {
        if (mac == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }
        if (storeId == null) {
            return ResponseMsgBean(202, getResString(R.string.no_select_data))
        }
        val requestSuccess = repo.bindTag(storeId, mac,demoIdMap,probeInterval ?: "")
        return ResponseMsgBean(requestSuccess.code, requestSuccess.msg)

    }

    /**
     * Uses the same checks and codes as tagBindUpdate, but binds through the LCD endpoint and
     * sends no probe interval.
     */
    suspend fun tagLCDBindUpdate(
        storeId: String?,
        mac: String?,
        demoIdMap: DemoIdMap,
    ): ResponseMsgBean {
        if (mac == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }
        if (storeId == null) {
            return ResponseMsgBean(202, getResString(R.string.no_select_data))
        }
        val requestSuccess = repo.bindLcd(storeId, mac,demoIdMap)
        return ResponseMsgBean(requestSuccess.code, requestSuccess.msg)

    }




    /**
     * The returned Flow is cold, so nothing is requested until it is collected; on success it
     * emits nothing and passes the TagInfoItem to nextAction, and on a non-200 code or a null body
     * it emits one message (the server code, or 201).
     */
    suspend fun findLabelByMac(mac: String,nextAction: (TagInfoItem) -> Unit): Flow<ResponseMsgBean> = flow {
        val response = repo.getTagInfoByMac(mac)
        if (response.code != 200) {

            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
        } else {
            if (response.data != null) {

                nextAction(response.data!!)
            } else {
                emit(ResponseMsgBean(201, getResString(R.string.retry_get_data_please)))
            }
        }
    }


    /**
     * Behaves like findLabelByMac, but the lookup goes through getTagInfoByCode, with the mac
     * argument passed as the code.
     */
    suspend fun findByMac(mac: String,nextAction: (TagInfoItem) -> Unit): Flow<ResponseMsgBean> = flow {
        val response = repo.getTagInfoByCode(mac)
        if (response.code != 200) {

            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
        } else {
            if (response.data != null) {

                nextAction(response.data!!)
            } else {
                emit(ResponseMsgBean(201, getResString(R.string.retry_get_data_please)))
            }
        }
    }

    /**
     * Emits false for any non-200 response and true otherwise; on success the flag is emitted
     * before nextAction runs, and nextAction is skipped when the body is null.
     */
    suspend fun tagBelongStore(mac: String,storeId: String,nextAction: (TagInfoItem) -> Unit): Flow<Boolean> = flow {

        val response = repo.getTagInfoByStore(mac,storeId)
        DebugLog.print("isLegalLabel ="+response)
        if (response.code != 200) {
        emit(false)
        } else {
            emit(true)
            if (response.data != null) {

                nextAction(response.data!!)
            }
        }
    }

    suspend fun getTemplateData(storeId: String): ResponseResult<TemplateResponseData2> {

        return repo.queryTemplateList(storeId)

    }

    suspend fun getLcdInfoList(pageNum: Int,mac:String): BaseListResponse<LCDInfoItem> {
        return repo.queryLcdPage(pageNum,mac)

    }




    /**
     * cachedIn keeps the paged data for the lifetime of viewModelScope; each call builds a new
     * flow for the keyword, so a caller should keep the returned flow rather than call this again
     * for the same search.
     */
    fun searchTags(keyword: String) = repo.getTagPagingFlow(keyword).cachedIn(viewModelScope)

    suspend fun getTemplateShowPaging(
        keyword: String,
        screenCode: String,
        screenNum: String,
        screenColor: Int
    ) = repo.getTemplateShowPagingFlow(keyword,screenCode,screenNum,screenColor).cachedIn(viewModelScope)

    /**
     * The parameters are reordered for the repository: keyword goes first and screenCode second.
     */
    suspend fun listTemplateShowPagerAdapter(
        screenCode: String,
        keyword: String,
        pageNum: Int,
        screenNum: String,
        screenColor: Int
    ) = repo.listTemplateShowPage(keyword,screenCode,pageNum,screenNum,screenColor)

    /**
     * Only mac is validated; storeId may reach the repository as null, and the repository's result
     * is returned unchanged.
     */
    suspend fun bindTagData(mac: String?, demoIdMap: List<BrushDataTemplate>, storeId: String?): ResponseMsgBean {
        if (mac == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }


        return  repo.multiScreenBinding(mac, demoIdMap, storeId)

    }

    /**
     * Like bindTagData, but the binding call includes the brush id and no store id.
     */
    suspend fun bindTagBrush(brushId: String?, mac: String?, demoIdMap: List<BrushDataTemplate>): ResponseMsgBean {
        if (mac == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }


        return  repo.multiScreenBindingApp(brushId, mac, demoIdMap)

    }



    /**
     * Mirrors handleDataWithTag, but both binding queries also receive screenInfo. Field items are
     * fetched first because every successful path passes them to nextAction as its second
     * argument.
     */
    suspend fun handleDataWithTagV3App(isSingle: Boolean,mac: String,screenInfo:String, nextAction: (List<QueryTagBind>?,List<FieldItem>?,ArrayList<DataItemType>?) -> Unit): Flow<ResponseMsgBean> = flow {

        val fieldsResponse = PublicRequest.instance.getDynamicField(repo)
        if (fieldsResponse.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 动态字段获取失败！ ${fieldsResponse.code}")
            emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
        val exchangeRate = fieldsResponse.items

        // A failed bind-result lookup emits a message (the server msg, or the retry text if that
        // is empty) but does not return, so the binding query still runs afterwards.
        val doubleResponse = repo.getBindResultMsg(mac)
        if (doubleResponse.code != 200) {
            val msg = if (TextUtils.isEmpty(doubleResponse.msg)) getResString(R.string.retry_get_data_please) else doubleResponse.msg

            emit(ResponseMsgBean(fieldsResponse.code, msg))
        }

        // isSingle picks the single-side query; false uses the standard V3 binding query.
        val response = if(!isSingle)repo.queryTagBindV3App(mac,screenInfo) else repo.queryTagBindV3AppSingleSide(mac,screenInfo)
        if (response.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 查询绑定数据失败！ ${response.code}")
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
        // The template lookup needs the screen id from the first binding item, so it is attempted
        // only when that item, its screenInfo and its screeninfo are all present.
        if (response.items?.isNotEmpty() == true && response.items?.get(0)?.screenInfo != null && response.items?.get(0)?.screenInfo?.screeninfo != null) {

            val uuid =  response.items?.get(0)?.goodsLabel?.demoId
            LogUtil.log(logTag, "uuid=$uuid")

            if(!uuid.isNullOrEmpty()){
                val templateResponse = repo.getTemplateDetail(uuid)
                // The multi-data path is taken only when the template detail has templateType 1. A
                // null detail or any other type falls through to the single-data lookup below.
                val data = templateResponse.data as TemplateGetData?
                if(data?.templateType == 1){
                    LogUtil.log(logTag, "查询多数据模板")
                    val screenId = response.items?.get(0)?.screenInfo!!.screeninfo
                    val templateResponseMutatiplex = repo.getTemplateByScreenIdAndType(screenId)
                    if(templateResponseMutatiplex.code == 200){
                        val screenData = templateResponseMutatiplex.data as DataItemData?


                        nextAction(response.items, exchangeRate, screenData?.dataArray)

                        return@flow
                    }else{
                        LogUtil.log(logTag, "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateResponseMutatiplex.code}")
                        emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
                        return@flow
                    }
                }

            }
            // Reached when demoId is empty or the template is not multi-data; the screen's data
            // array comes from queryTemplateName in this case.
            LogUtil.log(logTag, "查询单数据模板")
            val screenId = response.items?.get(0)?.screenInfo!!.screeninfo
            val templateResponse = repo.queryTemplateName(screenId)
            if(templateResponse.code == 200){
                val screenData = templateResponse.data as DataItemData?
                nextAction(response.items, exchangeRate, screenData?.dataArray)
                return@flow
            }else{
                LogUtil.log(logTag, "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateResponse.code}")
                emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
                return@flow
            }

        } else {
            LogUtil.log(logTag, "handleDataWithTag 查询到的屏幕信息为空！这导致无法查询模板")
            // Without screen info no data array can be loaded, so nextAction gets null for it; an
            // empty item list is also passed as null.
            nextAction(if (response.items?.isNotEmpty() == true) response.items else null, exchangeRate, null)

        }



    }
     /**
      * Collecting the flow runs these steps in order: load dynamic fields, check the bind-result
      * message, query the tag's bindings (single-side when isSingle), then load the template data
      * for the first item's screen. Success is reported only through nextAction; failures emit a
      * message and end the flow.
      */
     suspend fun handleDataWithTag(isSingle: Boolean,mac: String, nextAction: (List<QueryTagBind>?,List<FieldItem>?,ArrayList<DataItemType>?) -> Unit): Flow<ResponseMsgBean> = flow {

        val fieldsResponse = PublicRequest.instance.getDynamicField(repo)
        if (fieldsResponse.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 动态字段获取失败！ ${fieldsResponse.code}")
            emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
        val exchangeRate = fieldsResponse.items
        val doubleResponse = repo.getBindResultMsg(mac)
        if (doubleResponse.code != 200) {
         val msg = if (TextUtils.isEmpty(doubleResponse.msg)) getResString(R.string.retry_get_data_please) else doubleResponse.msg

            emit(ResponseMsgBean(fieldsResponse.code, msg))
        }
        // The same double/single split as the V3 variant, without a screenInfo argument.
        val response = if(!isSingle)repo.queryTagBind(mac) else repo.queryTagBindSingleSide(mac)
        if (response.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 查询绑定数据失败！ ${response.code}")
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
            if (response.items?.isNotEmpty() == true && response.items?.get(0)?.screenInfo != null && response.items?.get(0)?.screenInfo?.screeninfo != null) {

                val uuid =  response.items?.get(0)?.goodsLabel?.demoId
                LogUtil.log(logTag, "uuid=$uuid")
                if(!uuid.isNullOrEmpty()){
                    val templateResponse = repo.getTemplateDetail(uuid)
                    val data = templateResponse.data as TemplateGetData?
                    if(data?.templateType == 1){
                        LogUtil.log(logTag, "查询多数据模板")
                        val screenId = response.items?.get(0)?.screenInfo!!.screeninfo
                        val templateResponseMutatiplex = repo.getTemplateByScreenIdAndType(screenId)
                        if(templateResponseMutatiplex.code == 200){
                            val screenData = templateResponseMutatiplex.data as DataItemData?


                            nextAction(response.items, exchangeRate, screenData?.dataArray)

                            return@flow
                        }else{
                            LogUtil.log(logTag, "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateResponseMutatiplex.code}")
                            emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
                            return@flow
                        }
                    }

                }
                LogUtil.log(logTag, "查询单数据模板")
                val screenId = response.items?.get(0)?.screenInfo!!.screeninfo
                val templateResponse = repo.queryTemplateName(screenId)
                if(templateResponse.code == 200){
                    val screenData = templateResponse.data as DataItemData?
                    nextAction(response.items, exchangeRate, screenData?.dataArray)
                    return@flow
                }else{
                    LogUtil.log(logTag, "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateResponse.code}")
                    emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
                    return@flow
                }

        } else {
            LogUtil.log(logTag, "handleDataWithTag 查询到的屏幕信息为空！这导致无法查询模板")
            nextAction(if (response.items?.isNotEmpty() == true) response.items else null, exchangeRate, null)

        }


    }

    /**
     * Follows the findLabelByMac pattern: a null body with code 200 emits 201, and a non-null
     * preview list goes to nextAction.
     */
    suspend fun preview(mac: String, storeId: String, nextAction: (List<DoorTagInfoItem.TemplateDataPreviewBean>) -> Unit): Flow<ResponseMsgBean> = flow {
        val response = repo.fetchDoorTemplatePreviews(mac, storeId)
        if (response.code != 200) {
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
        } else {
            if (response.data != null) {

                nextAction(response.data!!)
            } else {
                emit(ResponseMsgBean(201, getResString(R.string.retry_get_data_please)))
            }
        }
    }

    /**
     * The same pattern as preview, using the V2 endpoint and the DoorTagInfoItem2 preview type.
     */
    suspend fun getPrestoreImageRecord(mac: String, storeId: String,nextAction: (List<DoorTagInfoItem2.TemplateDataPreviewBean>) -> Unit): Flow<ResponseMsgBean> = flow {
        val response = repo.fetchDoorTemplatePreviewsV2(mac, storeId)
        if (response.code != 200) {
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
        } else {
            if (response.data != null) {

                nextAction(response.data!!)
            } else {
                emit(ResponseMsgBean(201, getResString(R.string.retry_get_data_please)))
            }
        }
    }

    suspend fun queryLocalBrush(id: String, brushCode: String, screenCodeStr: String, aptcode: String):ResponseResult<LocalBrushResult> {
        return repo.submitLocalBrush(id, brushCode, screenCodeStr,aptcode)
    }

    /**
     * Cancelling the old job first keeps at most one scan coroutine alive. The callback object
     * runs the list updates, so tagModules changes only while a scan is reporting.
     */
    fun startScan() {
        // 取消之前的任务
        scanJob?.cancel()


        // Dispatchers.Main confines the repository callbacks that touch tagModules to one thread.
        scanJob = viewModelScope.launch(Dispatchers.Main) {
            repo.startTagScan(object : TagRepo.TagScanCallback {
                override fun onInit(isInit: Boolean) {
                    DebugLog.d("TagViewModel", "onInit()")
                }


                override fun onStartScan() {
                    DebugLog.print("onStartScan()")
                    // Every new scan starts from an empty list, so devices from an earlier scan
                    // are not kept.
                    tagModules.clear()
                }

                override fun onStopScan() {
                    DebugLog.print("onStopScan()")
                }

                override fun onScan(macAddress: String, data: TagData?, rssi: Int) {
                    DebugLog.d("TagViewModel", "onScan() macAddress=$macAddress,rssi=$rssi")

                    // 添加或更新设备列表
                    var existingDevice = false
                    // Devices are matched by comparing module.path and the incoming MAC with
                    // colons removed, so "AA:BB:CC" and "AABBCC" are the same device; the
                    // comparison is case-sensitive.
                    for (module in tagModules) {
                        val re = module.path.replace(":", "")
                        val formatted = macAddress.replace(":", "")

                        if (formatted == re) {
                            // 更新设备信息
                            module.systemTime = System.currentTimeMillis()
                            module.setTagData(data)
                            module.setTagRssi(rssi)
                            existingDevice = true
                            break
                        }
                    }

                    // Only unseen MACs add an entry, so repeated advertisements update one
                    // TagModule instead of adding duplicates.
                    if (!existingDevice) {
                        // 新设备，创建TagModule并添加到列表
                        val tagModule = TagModule(macAddress, rssi)
                        tagModule.setTagData(data)
                        tagModules.add(tagModule)
                    }

                }

                override fun onConnect(macAddress: String, isConnect: Boolean) {
                    DebugLog.d("TagViewModel", "onConnect() macAddress=$macAddress,isConnect=$isConnect")
                }

                override fun onDisconnected(macAddress: String?) {
                    DebugLog.d("TagViewModel", "onDisconnected() macAddress=$macAddress")
                }



                override fun onFail(macAddress: String?, code: Int) {
                    DebugLog.d("TagViewModel", "onFail() macAddress=$macAddress,code=$code")
                }

            })
        }
        DebugLog.d("TagViewModel", "stopScan1111111111")
        stopScan()
    }

    fun connectTag(macAddress: String) {
        repo.connectTag(macAddress)
    }


    /**
     * Both the coroutine and the repository scan are stopped; cancelling only the job would leave
     * the repository scanning.
     */
    fun cancelScan() {
        DebugLog.d("TagViewModel", "cancelScan()")
        scanJob?.cancel()
        stopScan()
    }



    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>) = TagRepo(TagApp.instance.applicationContext,msgLiveData)

    /**
     * Cancelling does not interrupt a filter that is already running, because applyMacFilter has
     * no suspension point; it only prevents a job that has not started yet from running.
     */
    fun filterDevices() {
        // 取消之前的过滤任务
        filterJob?.cancel()

        // 在后台线程中过滤设备
        val snapshot = ArrayList(tagModules)
        // The snapshot is taken on the calling thread before the switch to Default, so the
        // background filter never reads tagModules directly.
        filterJob = viewModelScope.launch(Dispatchers.Default) {
            applyMacFilter(snapshot)
        }
    }

    /**
     * Falls back to "1" when the request fails or the returned data is empty; otherwise the
     * server's string is returned as is.
     */
    suspend fun isDoubleSide(mac:String):String{
        val doubleS = repo.getBindResultMsg(mac)
        val s = if(doubleS.code != 200 || TextUtils.isEmpty(doubleS.data)){
            "1"
        }else{
            doubleS.data!!
        }
        return s
    }


    /**
     * storeId is checked before brushIdList: a null storeId gives code 201 with the
     * no-tag-selected text, and a null list gives 202. A null demoIdMap is passed through.
     */
    suspend fun bindLCDMultiData(brushIdList: MutableList<String>?, storeId: String?, demoIdMap: DemoIdMap?): ResponseMsgBean {
        if (storeId == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }
        if (brushIdList == null) {
            return ResponseMsgBean(202, getResString(R.string.no_select_data))
        }

        val requestSuccess = repo.bindLcdMulti(brushIdList, storeId, demoIdMap)

        return ResponseMsgBean(requestSuccess.code, requestSuccess.msg)
    }


    /**
     * Same checks as bindLCDMultiData; a null probeInterval is sent as an empty string.
     */
    suspend fun bindMultiData(brushIdList: MutableList<String>?, storeId: String?, demoIdMap: DemoIdMap?,probeInterval:String?): ResponseMsgBean {
        if (storeId == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }
        if (brushIdList == null) {
            return ResponseMsgBean(202, getResString(R.string.no_select_data))
        }

        val requestSuccess = repo.bindMulti(brushIdList, storeId, demoIdMap,probeInterval ?: "")

        return ResponseMsgBean(requestSuccess.code, requestSuccess.msg)
    }

    /**
     * Same checks again, but through the V2 bind endpoint, which also takes a nullable brushId.
     */
    suspend fun bindMultiDataNoBrush(brushId: String?,brushIdList: MutableList<String>?, storeId: String?, demoIdMap: DemoIdMap?,probeInterval:String? = null): ResponseMsgBean {
        if (storeId == null) {
            return ResponseMsgBean(201, getResString(R.string.no_select_tag))
        }
        if (brushIdList == null) {
            return ResponseMsgBean(202, getResString(R.string.no_select_data))
        }

        val requestSuccess = repo.bindMultiV2(brushId,brushIdList, storeId, demoIdMap,probeInterval ?: "")

        return ResponseMsgBean(requestSuccess.code, requestSuccess.msg)
    }


    /**
     * Loads the dynamic fields, then the tag's bindings. When the first binding has goods,
     * nextAction gets the full list; otherwise it gets null together with the field items. Only
     * failures emit a message.
     */
    suspend fun requestForUnbind2( mac: String,nextAction: (List<QueryTagBind>?,List<FieldItem>?) -> Unit): Flow<ResponseMsgBean> = flow {

        val fieldsResponse = PublicRequest.instance.getDynamicField(repo)
        if (fieldsResponse.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 动态字段获取失败！ ${fieldsResponse.code}")
            emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
        val exchangeRate = fieldsResponse.items
        val response = repo.queryTagBind(mac)
        if (response.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 查询绑定数据失败！ ${response.code}")
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
            return@flow

        } else {


            // Only the first item is checked for goods; later items are passed on without being
            // checked.
            if (response.items !=null &&  response.items?.isNotEmpty() == true && response.items?.get(0)?.goods != null) {
                nextAction(response.items,exchangeRate)


            } else {
                LogUtil.log(logTag, "requestForUnbind 查询到的数据（商品）为空")
                nextAction(null,exchangeRate)
            }

        }
    }

    /**
     * The LCD counterpart of requestForUnbind2: bindings are read from response.data instead of
     * items, and the same goods check is applied to the first entry.
     */
    suspend fun requesLCDUnbind( mac: String,nextAction: (List<LCDTagBind>?,List<FieldItem>?) -> Unit): Flow<ResponseMsgBean> = flow {

        val fieldsResponse = PublicRequest.instance.getDynamicField(repo)
        if (fieldsResponse.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 动态字段获取失败！ ${fieldsResponse.code}")
            emit(ResponseMsgBean(fieldsResponse.code, getResString(R.string.retry_get_data_please)))
            return@flow
        }
        val exchangeRate = fieldsResponse.items
        val response = repo.queryLcdTagBind(mac)
        if (response.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 查询绑定数据失败！ ${response.code}")
            emit(ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please)))
            return@flow

        } else {


            if (response.data != null && response.data?.isNotEmpty() == true && response.data?.get(0)?.goods != null) {
                nextAction(response.data,exchangeRate)


            } else {
                LogUtil.log(logTag, "requesLCDUnbind 查询到的数据（商品）为空")
                nextAction(null,exchangeRate)
            }

        }
    }

    /**
     * Returns a result directly instead of a Flow, and nextAction runs before this function
     * returns. The code is 200 with the success text only when the first binding's goods has a
     * non-empty data array.
     */
    suspend fun queryBind(mac: String,nextAction: (List<QueryTagBind>) -> Unit): ResponseMsgBean {


            val response = repo.queryTagBind(mac)
        if (response.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 查询绑定数据失败！ ${response.code}")
            return ResponseMsgBean(response.code, getResString(R.string.retry_get_data_please))

        } else {


            // A missing first item, missing goods or a null dataArray skips straight to the
            // no-data result in the else branch.
            if (response.items != null && response.items?.isNotEmpty() == true && response.items?.get(0)?.goods != null && response.items?.get(0)?.goods?.dataArray != null) {
                // An empty but present dataArray is also treated as no data, so nextAction is
                // never called with an empty goods list.
                if(response.items?.get(0)?.goods?.dataArray?.size == 0 && response.items?.get(0)?.goods?.dataArray != null
                ){
                    LogUtil.log(logTag, "queryBind 无数据（商品）")
                   return ResponseMsgBean(0x100001, getResString(R.string.find_no_data))
                }

                nextAction(response.items!!)
                return ResponseMsgBean(response.code, getResString(R.string.net_request_success))

            } else {
                LogUtil.log(logTag, "queryBind 无数据（商品）")
               return ResponseMsgBean(0x100001, getResString(R.string.find_no_data))
            }


        }
    }

    /**
     * Delegates to repo.unbindTag and returns its result unchanged.
     */
    suspend fun resetTag(mac:String):ResponseMsgBean{
        return repo.unbindTag(mac)
    }
    /**
     * Delegates to repo.unbindLcd, so this clears LCD bindings, not tag data.
     */
    suspend fun clearTagData(mac:String):ResponseMsgBean{
        return repo.unbindLcd(mac)
    }

    /**
     * Sends mac, screen and remark through repo.lightTag and returns that result.
     */
    suspend fun saveTagRemark(mac:String,screen:String,remark:String):ResponseMsgBean{
        return repo.lightTag(mac,screen,remark)
    }

    suspend fun updateTag(mac:String,brushId:String,demoId:String, isDedicated:Boolean,placeNote:String,rule:String):ResponseResult<Any>{
        return repo.bindLabelWithGoods(mac,brushId,demoId,isDedicated,placeNote,rule)
    }


    /**
     * Wraps the repository's clearTagBinding response code and message in a ResponseMsgBean.
     */
    suspend fun deleteTag(mac:String):ResponseMsgBean{
        val response = repo.clearTagBinding(mac)
        return ResponseMsgBean(response.code,response.msg)

    }

    /**
     * Wraps the result of repo.removeTag the same way that deleteTag wraps clearTagBinding.
     */
    suspend fun deleteLcd(mac:String):ResponseMsgBean{
        val response = repo.removeTag(mac)
        return ResponseMsgBean(response.code,response.msg)

    }

    suspend fun templateGet(topic:String):ResponseResult<TemplateGetData>{
        return repo.getTemplateDetail(topic)

    }

    suspend fun getMerchantMsg():ResponseResult<MerchantMsg>{
        return repo.getMerchantMsgInternal()

    }
    /**
     * storeCode is an Int here, unlike the String store ids used by the other methods.
     */
    suspend fun getTagDataMap(storeCode:Int, macAddress:String):ResponseResult<DataWrapper<Map<String, DataItem>>>{
        return repo.queryTagImages(storeCode, macAddress)

    }

    /**
     * On success the field list is stored both in fieldItems and in TagApp, and every field's
     * prefix is registered with TemplateUtil; on failure the server's own msg is returned and
     * nothing is stored.
     */
    suspend fun getDynamicFieldByTemplate():ResponseMsgBean{


        val fieldsResponse = PublicRequest.instance.getDynamicField(repo)
        if (fieldsResponse.code != 200) {
            LogUtil.log(logTag, "handleDataWithTag 动态字段获取失败！ ${fieldsResponse.code}")
            return ResponseMsgBean(fieldsResponse.code, fieldsResponse.msg)

        }
        fieldItems = fieldsResponse.items
        TagApp.instance.setFieldItems(fieldsResponse.items)

        // Keys are field ids and values are prefixes, with null prefixes stored as "". If two
        // fields share an id, the later one wins. items must be non-null when the code is 200, or
        // the !! throws.
        val combinedMap = ArrayMap<String, String>()
        fieldsResponse.items!!.forEach {
            combinedMap[it.id] = it.prefix ?: ""
        }
        TemplateUtil.setFieldPrefixes(combinedMap)
        return ResponseMsgBean(200, getResString(R.string.net_request_success))
    }

    /**
     * keyword is moved to the first position for the repository call, ahead of storeId.
     */
    suspend fun queryLCDTemplateList(storeId: String,keyword: String,pageNum:Int,screenNum:String,screenColor:Int):BaseListResponse<LCDTemplate>{

        return repo.queryLcdTemplateList(keyword,storeId,pageNum,screenNum,screenColor)
    }
    suspend fun addLcd(topic:String,screen:String):ResponseResult<List<String>>{
        return repo.submitLcdTemp(topic,screen)
    }

    /**
     * The annotation declares that the repository's addTag may throw JSONException, and this
     * method lets it propagate to the caller.
     */
    @Throws(JSONException::class)
    suspend fun addTag(mac:String):ResponseResult<Any>{
        return repo.addTag(mac)
    }


}
