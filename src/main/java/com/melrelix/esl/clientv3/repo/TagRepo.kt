/*
 * Connects the app's screens to the label server and to the Bluetooth tag manager. Most suspend
 * methods build a JSON body or query arguments, send them through apiService, and return the
 * wrapped result, often with light post-processing. Post-processing includes parsing raw JSON into
 * key/name pairs, moving a previously used template to the front of a page, and picking a fallback
 * message. Paged lists are exposed as Paging 3 flows that build a fresh paging source from this
 * repo. Scanning and connecting go through a lazily created manager singleton that shares the
 * stored context.
 */
package com.melrelix.esl.clientv3.repo

import android.content.Context
import android.text.TextUtils
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.service_lcd.AddLcdTemp
import com.melrelix.esl.clientv3.repo.paging.TagPagingSource
import com.melrelix.esl.clientv3.repo.paging.TemplateShowPagingSource2
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.entity.BindLCDMultiRequest
import com.melrelix.esl.network.entity.BindLCDRequest
import com.melrelix.esl.network.entity.BindMultiRequest
import com.melrelix.esl.network.entity.BindMultiRequest2
import com.melrelix.esl.network.entity.BindRequest
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LCDListRequest
import com.melrelix.esl.network.entity.LcdDevicePagingQueryRequest
import com.melrelix.esl.network.entity.LocalBrushResult
import com.melrelix.esl.network.entity.MultiScreenBindingBean
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.DataItem
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.DataWrapper
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult4
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.network.response.TemplateResponseData2
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.template.entity.ScreenData
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import http.ServerConfig
import kotlinx.coroutines.flow.Flow
import logging.LogUtil
import org.json.JSONObject
import query.QueryFormatter
import res.StringRes

/**
 * 标签业务仓库，负责对接后台接口并通过 BLE 管理器执行扫描、连接等操作。
 */
class TagRepo(context: Context, liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {

    /**
     * Kept as given and passed to every manager call (scan start, scan stop, connect), so
     * stopTagScan reaches the manager with the same context that startTagScan used.
     */
    private val appContext = context
    /**
     * Defers MTValtaTiaManager.getInstance() until the first scan, stop or connect call, so repos
     * used only for network work never touch the manager; Kotlin's default lazy is synchronized,
     * so concurrent first calls get one instance.
     */
    private val valtaTiaManagerLazy = lazy { MTValtaTiaManager.getInstance() }

    private val valtaTiaManager: MTValtaTiaManager
        get() = valtaTiaManagerLazy.value

    /**
     * 获取屏幕信息
     */
    suspend fun getScreenInfo(): ResponseResult<ScreenData> {
        // The cast on the next line assumes the payload in data is a list of ScreenData; a missing
        // msg becomes an empty string.
        val getResult = execute(apiService.getScreenInfo())
        return ResponseResult(getResult.code, getResult.msg?:"", list = getResult.data as List<ScreenData>)
    }
    /**
     * 本地刷图
     */
    suspend fun submitLocalBrush(
        mac: String?, storeId: String?, screenInfo: String?, firmware: String?
    ): ResponseResult<LocalBrushResult?> {
        // A HashMap is used so null arguments still appear as keys; whether they reach the body as
        // nulls depends on toJson.
        val params: MutableMap<String, String?> = HashMap()
        params["mac"] = mac
        params["storeId"] = storeId
        params["screenInfo"] = screenInfo
        params["firmware"] = firmware
        LogUtil.debug("post params =" + toJson(params))
        return execute(apiService.submitLocalBrush(ServerConfig.createRequestBody(toJson(params))))
    }

    /**
     * 根据标签类型获取模板列表
     */
    suspend fun getTemplateByScreenIDAndType(screenId: String?):ResponseResult<DataItemData> {

        // The transform receives the raw response text and turns the "data" object into one
        // DataItemType per key, pairing the key with its string value; e.g. {"data":{"3":"Price"}}
        // yields one item ("3","Price").
        return executeTransformEntity(apiService.getTemplateByScreenIDAndType(screenId, token, 1)){

            val list: MutableList<DataItemType> = java.util.ArrayList()
            val data = DataItemData(list)
            // A blank body or an absent or empty "data" object yields an empty DataItemData rather
            // than failing.
            if (TextUtils.isEmpty(it)) return@executeTransformEntity data
            val jsonObject = JSONObject(it)
            val dataObject = jsonObject.optJSONObject("data")
            if (dataObject == null || dataObject.length() == 0) return@executeTransformEntity data
            val keys = dataObject.keys()
            while (keys.hasNext()) {
                val templateTypeId = keys.next()
                val tempName = dataObject.getString(templateTypeId)
                list.add(DataItemType(templateTypeId,tempName))
            }
            data
        }

    }

    /**
     * 获取绑定结果信息
     */
    suspend fun getBindResultMsg(deviceId: String): ResponseResult<String> {

        return execute(apiService.getBindResultMsg(deviceId,token))

    }


    suspend fun getTagInfoByStore(storeId: String, tagId: String): ResponseResult<TagInfoItem> {
        return execute(apiService.getTagInfoByStore(storeId,  tagId))
    }

    suspend fun bindLabelWithGoods(
        tagId: String,
        storeId: String,
        goodsId: String,
        isDualSide: Boolean,
        mainTemplateId: String?,
        minorTemplateId: String?
    ): ResponseResult<Any> {
        // mainTemplateId must be non-null in both modes, and minorTemplateId too when dual-sided,
        // or the !! throws. Side A always gets the main template and side B the minor one.
        val demoMap: HashMap<String, String> = if (isDualSide) hashMapOf("A" to  mainTemplateId!!,"B" to minorTemplateId!!) else hashMapOf("A" to  mainTemplateId!!)
        // isDoubleSide is sent as the string "2" for dual-sided labels and "1" otherwise.
        val params = hashMapOf(
            "labelMac" to tagId,
            "storeId" to storeId,
            "goodsId" to goodsId,
            "demoIdMap" to demoMap,
            "isDoubleSide" to if(isDualSide) "2" else "1"
        )
        LogUtil.debug("post params =" + toJson(params))
        return execute(apiService.bindLabelWithGoods(ServerConfig.createRequestBody(toJson(params))))
    }


    /**
     * Fetches one page of LCD devices, ten per page, for the given store, with token passed as the
     * request's third argument.
     */
    suspend fun lcdPage(currentPage: Int, storeId: String): BaseListResponse<LCDInfoItem> {
        // 直接使用Request类型参数
        val requestParams = LcdDevicePagingQueryRequest(currentPage, pageSize = 10, token,
            storeId
        )

        val json = toJson(requestParams)
        android.util.Log.e("TagRepo","tagBind $json")
        var res2 = execute2(apiService.lcdPage(ServerConfig.createRequestBody(json)))

        val totalPage = res2.totalPage
        val lists = res2.items

        // Copies the items into a fresh list so a null item list from the server becomes an empty
        // list instead of a null.
        val list = arrayListOf<LCDInfoItem>()
        if (lists != null) {
            for (item in lists) {
                list.add(item)
            }
        }
        return BaseListResponse(res2.code, res2.msg ?: "", totalPage, list)
    }

    /**
     * Each time the pager needs a new source it calls the factory, which reads TagApp.getStoreId()
     * at that moment, so a store change takes effect on the next invalidation.
     */
    fun listTagPager(query: String) : Flow<PagingData<TagInfoItem>>{

        // The raw search text is normalized by QueryFormatter before it is captured by the source
        // factory.
        val newQuery = QueryFormatter.format(query)
        val result = Pager(config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = {TagPagingSource(this,apiService,TagApp.getStoreId(), newQuery)}).flow
        return result

    }
    /**
     * Same paging setup as listTagPager: ten items per page, no placeholders, and the formatted
     * query, screen, old template and type forwarded to each new TemplateShowPagingSource2.
     */
    fun listTemplateShowPager2(screenId:String,templateId:String?,query: String, templateType: Int) : Flow<PagingData<TemplateGetData>>{
        val newQuery = QueryFormatter.format(query)
        val result =Pager(PagingConfig(pageSize = 10, enablePlaceholders = false),  pagingSourceFactory = {TemplateShowPagingSource2(this,apiService,screenId,templateId, newQuery, templateType)}).flow
        return  result
    }
    /**
     * Loads one page of templates for a screen and moves the template in use, if any, to the top
     * of that page.
     */
    suspend fun listTemplateShowPagerAdapter(oldTemplateId:String?,screenId:String,pageIndex: Int, queryStr: String,templateTypeId: Int) : BaseListResponse<TemplateGetData> {
        // A templateTypeId of 0 selects the untyped listTemplateShow endpoint; any other value
        // selects listTemplateShowByType. Both pass token as storeId and queryStr as notInUser.
        val res1:ResponseResult<TemplateResponseData2>  =  if(templateTypeId==0) execute( apiService.listTemplateShow(screenId, pageIndex,
            pageSize = 10, storeId = token, notInUser = queryStr,templateTypeId)) else execute(apiService.listTemplateShowByType(screenId, pageIndex,
            pageSize = 10, storeId = token, notInUser = queryStr,templateTypeId))
        val data = res1.data
        var lists:MutableList<TemplateGetData>? =data?.rows
        // Works on data.rows itself, so the reordering is visible in the response object too.
        // Without a match the first row is removed and reinserted at 0, leaving the order
        // unchanged.
        if (oldTemplateId!=null&&lists!=null&&lists.size!=0){
            //将原来使用的模板数据，放在最前边
            var demo = lists[0]
            // The loop does not stop at the first hit, so if several rows share the demoId the
            // last one is chosen; e.g. rows [X,Y,Z] with Y matching become [Y,X,Z].
            for(demo1 in lists){
                if(demo1.demoId==oldTemplateId){
                    demo = demo1

                }
            }
            lists.remove(demo)
            lists.add(0,demo)
        }
        var lists1 = arrayListOf<TemplateGetData>()
        if (lists!=null){
            lists1.addAll(lists)
        }

        // When the response carries no data, one page is reported so pagers treat the result as
        // complete.
        val totalPage = data?.totalPage ?: 1


        return BaseListResponse(
            res1.code, res1.msg ?: "",
            totalPage,lists1
        )
    }
    /**
     * 多屏绑定
     *
     * @param onBindingRequest {@link BrushDataTemplate}
     */
    suspend fun multiScreenBinding(
        goodsId: String?,
        onBindingRequest: List<BrushDataTemplate>,
        screenKey: String?
    ):ResponseMsgBean {

        // Binds a goods item to several screens at once. token fills the storeId slot, a null
        // screenKey is sent as an empty string, and actionType and maxCount are sent empty.
        val multiScreenBindingBean = MultiScreenBindingBean(
            brushDataList = onBindingRequest,
            goodsId = goodsId,
            storeId = token,
            screenKey = screenKey?:"",
            actionType = "",
            maxCount = ""
        )
        val jsonBody = toJson(multiScreenBindingBean)
        LogUtil.debugWithTag("TagRepo", "multiScreenBinding=$jsonBody")
        val multiScreenBinding = execute(apiService.multiScreenBinding(ServerConfig.createRequestBody(jsonBody)))

        // Message choice: code 200 gives the localized bind-success text; otherwise the server's
        // message if non-empty; otherwise the localized bind-failed text.
        val msg = if(multiScreenBinding.code==200) getString(StringRes.bind_success) else if(!TextUtils.isEmpty(multiScreenBinding.msg)) multiScreenBinding.msg else  getString(StringRes.bind_failed)
        return  ResponseMsgBean(multiScreenBinding.code,msg)

    }
    /**
     * 多屏绑定
     *
     * @param onBindingRequest {@link BrushDataTemplate}
     */
    suspend fun multiScreenBindingApp(
        oldTagId:String?,
        goodsId: String?,
        onBindingRequest: List<BrushDataTemplate>
    ):ResponseMsgBean {

        // Unlike multiScreenBinding, this variant sends the previous tag id in actionType, an
        // empty screenKey and maxCount "1", and posts to multiScreenBindingApp.
        val jsonBody = toJson(MultiScreenBindingBean(
            brushDataList = onBindingRequest,
            goodsId = goodsId,
            storeId = token,
            screenKey = "",
            actionType = oldTagId,
            maxCount = "1"
        ))
        LogUtil.debugWithTag("TagRepo", "multiScreenBinding=$jsonBody")
         val multiScreenBinding = execute( apiService.multiScreenBindingApp(ServerConfig.createRequestBody(jsonBody)))

        // Same three-way message choice as multiScreenBinding: success text on 200, else the
        // server message, else the failure text.
        val msg = if(multiScreenBinding.code==200) getString(StringRes.bind_success) else if(!TextUtils.isEmpty(multiScreenBinding.msg)) multiScreenBinding.msg else  getString(
            StringRes.bind_failed)
        return  ResponseMsgBean(multiScreenBinding.code,msg)

    }
    /**
     * Returns the server's preview list for a door tag on the given screen unchanged; the V2
     * method below differs only in endpoint and item type.
     */
    suspend fun fetchDoorTemplatePreviews(
        screenId: String,
        tagId: String
    ): ResponseResult<MutableList<DoorTagInfoItem.TemplateDataPreviewBean>> {
        return  execute(apiService.fetchDoorTemplatePreviews( screenId,tagId))
    }

    suspend fun fetchDoorTemplatePreviewsV2(
        screenId: String,
        tagId: String
    ): ResponseResult<MutableList<DoorTagInfoItem2.TemplateDataPreviewBean>> {
        return  execute(apiService.fetchDoorTemplatePreviewsV2( screenId,tagId))
    }


    /**
     * Uses execute4, which yields a ResponseResult4, and scopes the lookup to the current TagApp
     * store id.
     */
    suspend fun queryLcdTagBind(mac: String?): ResponseResult4<LCDTagBind> {
        return execute4(apiService.queryLcdTagBind(mac,TagApp.getStoreId()))
    }



    /**
     * 模板类型
     *
     * @param demoId   旧模板号
     * @param pageNum  页码
     * @param width    标签宽度
     */
    suspend fun queryLCDTemplateList(
        demoId: String?,
        width: String,
        pageNum: Int,
        storeId: String?,
        tempType: Int
    ): BaseListResponse<LCDTemplate> {
        val json =  toJson(
            LCDListRequest(
                tagType = "",
                storeId = storeId,
                tagWidth = width.toDouble(),
                pageIndex = pageNum,
                templateType = tempType,
                pageSize = 10,
                storeId1 = token,
                radio = 0
            )
        )
        android.util.Log.e("TagRepo","tagBind $json")
        var result = execute2(apiService.queryLCDTemplateList(ServerConfig.createRequestBody(json)))
        val lists = result.items
        // Copies the page items into a new list; a null or empty item list leaves it empty and
        // skips the reordering below.
        var tagInfo = java.util.ArrayList<LCDTemplate>()
        if (lists != null && lists.size>0) {
            for (item in lists) {
                tagInfo.add(item)
            }
        }
        //根据原来使用的模板号，将使用的模板号放在列表的第一个
        if (demoId != null  && tagInfo.size > 0) {
            var demo = tagInfo[0]
            val size = tagInfo.size
            // Same rule as listTemplateShowPagerAdapter: the last item whose demoId matches is
            // moved to index 0, and with no match the first item stays first.
            for (i in 0 until size) {
                val demo1 = tagInfo[i]
                if (demo1.demoId == demoId) {
                    demo = demo1
                }
            }
            tagInfo.remove(demo)
            tagInfo.add(0, demo)
        }
        return BaseListResponse(result.code, result.msg ?: "", result.totalPage,tagInfo)
    }

    /** 获取商家信息 接口 **/
    suspend fun getMerchantMsg(
                                ) : ResponseResult<MerchantMsg>{
        return  execute( apiService.getMerchantMsg())
    }

    /**
     * 查询标签绑定
     */
    suspend fun queryTagBind(tagId: String?): ResponseResult<QueryTagBind> {
        // Parses each element of the "data" array into a QueryTagBind. The "goods" field is then
        // rebuilt by hand as key/name pairs, replacing whatever fromJson produced.
        return executeTransformList(apiService.queryTagBind(tagId,TagApp.getStoreId())){
            val list = arrayListOf<QueryTagBind>()
            if (TextUtils.isEmpty(it)) return@executeTransformList list
            val dataArray = JSONObject(it).optJSONArray("data")
            if (dataArray == null || dataArray.length() == 0) {
            } else {
                val size = dataArray.length()
                var item: QueryTagBind
                for (i in 0 until size) {
                    // Each array element must be a JSON object, or the cast throws; a null result
                    // from fromJson throws at the !!.
                    val data = dataArray[i] as JSONObject
                    item = fromJson(data.toString(), QueryTagBind::class.java)!!
                    item.goods = null
                    val goods = data.optJSONObject("goods")
                    if (goods != null) {
                        val keys = goods.keys()
                        val goods1: MutableList<DataItemType> = java.util.ArrayList()
                        val dataItemData = DataItemData(goods1)
                        while (keys.hasNext()) {
                            val templateTypeId = keys.next()
                            val tempName = goods.getString(templateTypeId)
                            goods1.add(DataItemType(templateTypeId, tempName))
                        }
                        item.goods = (dataItemData)
                    }
                    // Side "A" bindings are inserted at the front, so for arrivals [B1, A1, A2]
                    // the list grows [B1] → [A1,B1] → [A2,A1,B1]. A-side entries therefore end up
                    // in reverse arrival order ahead of all others, which keep their order.
                    if ("A" == item.goodsLabel.side){
                        list.add(0, item)
                    }else{
                        list.add( item)
                    }

                }
            }
            list
        }
    }
    /**
     * 查询标签绑定
     */
    suspend fun queryTagBindV3App(
        goodsId: String?,
        tagId: String?
    ): ResponseResult<QueryTagBind> {
        // Same parsing and A-side-first ordering as queryTagBind, but the lookup also filters by
        // goodsId through queryTagBindV3App.
        return executeTransformList(apiService.queryTagBindV3App(goodsId, TagApp.getStoreId(),tagId)){
            val list: ArrayList<QueryTagBind> = java.util.ArrayList()
            if (TextUtils.isEmpty(it)) return@executeTransformList list
            val jsonObject = JSONObject(it)
            val dataArray = jsonObject.optJSONArray("data")
            if (dataArray == null || dataArray.length() == 0) {
            } else {
                val size = dataArray.length()
                var item: QueryTagBind
                for (i in 0 until size) {

                    val data = dataArray[i] as JSONObject
                    item = fromJson(data.toString(), QueryTagBind::class.java)!!
                    item.goods = null
                    val goods = data.optJSONObject("goods")
                    if (goods != null) {
                        val keys = goods.keys()
                        val goods1: MutableList<DataItemType> = java.util.ArrayList()
                        val dataItemData = DataItemData(goods1)
                        while (keys.hasNext()) {
                            val templateTypeId = keys.next()
                            val tempName = goods.getString(templateTypeId)
                            goods1.add(DataItemType(templateTypeId,tempName))
                        }
                        item.goods = dataItemData

                    }
                    if ("A" == item.goodsLabel.side){
                        list.add(0,item)
                    }else{

                        list.add(item)

                    }

                }
            }
            list
        }

    }
    /**
     * 查询标签绑定
     */
    suspend fun queryTagBindV3App_singleSide(
        goodsId: String?,
        tagId: String?
    ): ResponseResult<QueryTagBind> {
        // Same query as queryTagBindV3App, but results keep the server's order, since no side is
        // promoted.
        return executeTransformList(apiService.queryTagBindV3App(goodsId, TagApp.getStoreId(),tagId)){
            val list: ArrayList<QueryTagBind> = java.util.ArrayList()
            if (TextUtils.isEmpty(it)) return@executeTransformList list
            val jsonObject = JSONObject(it)
            val dataArray = jsonObject.optJSONArray("data")
            if (dataArray == null || dataArray.length() == 0) {
            } else {
                val size = dataArray.length()
                var item: QueryTagBind
                for (i in 0 until size) {

                    val data = dataArray[i] as JSONObject
                    item = fromJson(data.toString(), QueryTagBind::class.java)!!
                    item.goods = null
                    val goods = data.optJSONObject("goods")
                    if (goods != null) {
                        val keys = goods.keys()
                        val goods1: MutableList<DataItemType> = java.util.ArrayList()
                        val dataItemData = DataItemData(goods1)
                        while (keys.hasNext()) {
                            val templateTypeId = keys.next()
                            val tempName = goods.getString(templateTypeId)
                            goods1.add(DataItemType(templateTypeId,tempName))
                        }
                        item.goods = dataItemData

                    }
                    list.add(item)


                }
            }
            list
        }

    }
    /**
     * 查询标签绑定
     */
    suspend fun queryTagBind_singleSide(
        tagId: String?
    ): ResponseResult<QueryTagBind> {
        // Same query as queryTagBind, but results keep the server's order, since no side is
        // promoted.
        return executeTransformList(apiService.queryTagBind(tagId, TagApp.getStoreId())){
            val list: ArrayList<QueryTagBind> = java.util.ArrayList()
            if (TextUtils.isEmpty(it)) return@executeTransformList list
            val jsonObject = JSONObject(it)
            val dataArray = jsonObject.optJSONArray("data")
            if (dataArray == null || dataArray.length() == 0) {
            } else {
                val size = dataArray.length()
                var item: QueryTagBind
                for (i in 0 until size) {

                    val data = dataArray[i] as JSONObject
                    item = fromJson(data.toString(), QueryTagBind::class.java)!!
                    item.goods = null
                    val goods = data.optJSONObject("goods")
                    if (goods != null) {
                        val keys = goods.keys()
                        val goods1: MutableList<DataItemType> = java.util.ArrayList()
                        val dataItemData = DataItemData(goods1)
                        while (keys.hasNext()) {
                            val templateTypeId = keys.next()
                            val tempName = goods.getString(templateTypeId)
                            goods1.add(DataItemType(templateTypeId,tempName))
                        }
                        item.goods = dataItemData

                    }
                    list.add(item)


                }
            }
            list
        }

    }
    /**
     * 根据模板id，获取模板名称
     */
    suspend fun queryTemplateName(demoId: String): ResponseResult<DataItemData> {

        // Parses the response exactly like getTemplateByScreenIDAndType: every key of the "data"
        // object becomes a DataItemType with its string value, and a blank body or empty "data"
        // gives an empty result.
        return executeTransformEntity(apiService.queryTemplateName(demoId,TagApp.getStoreId())){

            val list: MutableList<DataItemType> = java.util.ArrayList()
            val data = DataItemData(list)
            if (TextUtils.isEmpty(it)) return@executeTransformEntity data
            val jsonObject = JSONObject(it)
            val dataObject = jsonObject.optJSONObject("data")
            if (dataObject == null || dataObject.length() == 0) return@executeTransformEntity data
            val keys = dataObject.keys()
            while (keys.hasNext()) {
                val templateTypeId = keys.next()
                val tempName = dataObject.getString(templateTypeId)
                list.add(DataItemType(templateTypeId,tempName))
            }
            data
        }
    }

    /**
     * 模板列表根据模板类型ID
     */
    suspend fun queryTemplateList(
        templateTypeId: String?
    ): ResponseResult<TemplateResponseData2> {
        // Always asks for the first page of ten templates of this type, with token as store and an
        // empty notInUser filter.
        return execute(
            apiService.listTemplateShowByType(templateTypeId, 1, pageSize = 10, token, "" ,1
            )
        )

    }

    /**
     * The callback is wrapped so it receives both interim scan results and the final list
     * delivered when scanning stops.
     */
    fun startTagScan(callback: (ArrayList<TagModule>) -> Unit) {
        valtaTiaManager.startScan(appContext, ScanResultListener(callback))
    }

    fun stopTagScan() {
        valtaTiaManager.stopScan(appContext)
    }

    /**
     * 绑定标签2
     */
    suspend fun bindTag(
        tagId: String?,
        radio: String?,
        demoIdMap: DemoIdMap?,
        type: String?
    ): ResponseResult<String> {

        // token fills the third slot of the bind request, between radio and the template map.
        val bindRequest = BindRequest(tagId,radio,token,demoIdMap,type)
        val json =  toJson(bindRequest)
        android.util.Log.e("TagRepo","tagBind $json")
        return execute(apiService.bindTag(ServerConfig.createRequestBody(json)))
    }

    suspend fun  bindLcd(tagId: String, tagType: String, demoId: DemoIdMap): ResponseResult<String> {
        // Only side A of the template map is sent (demoId.a); any other side in the map is ignored
        // for LCD binding.
        val bindRequest = BindLCDRequest(tagId,demoId.a, tagType,token, )
        val json =  toJson(bindRequest)
        android.util.Log.e("tagLCDBindUpdate","tagLCDBindUpdate $json")
        return execute(apiService.bindLcd(ServerConfig.createRequestBody(json)))
    }

    /**
     * 点亮标签
     */
    suspend fun tagLight(
        name: String?,
        mac: String?,
        tagId: String?
    ): ResponseMsgBean {

        // Passes token, name, mac and tagId to the light endpoint, and returns the server's code
        // and message with no fallback text.
        val response = execute(
            apiService.tagLight(
                token,
                name , mac,tagId
            )
        )
        return ResponseMsgBean(response.code, response.msg)

    }


    /**
     * 获取模板详情
     */
    suspend fun getTemplateDetail(demoId: String?): ResponseResult<TemplateGetData> {
        return  execute(apiService.getTemplateDetail(demoId))
    }


    /**
     * 解绑标签
     */
    suspend fun unbindLCD(macId: String): ResponseMsgBean {
        // Same three-way message rule as the bind methods, but with the unbind success and failure
        // strings.
        val unbind = execute(apiService.unbindLCD(macId,token))
        val msg = if (unbind.code==200) getString(StringRes.unbind_success) else if(!TextUtils.isEmpty(unbind.msg)) unbind.msg else getString(StringRes.unbind_failed)
        return ResponseMsgBean(unbind.code, msg)
    }
    /**
     * lcd添加模板
     */
    suspend fun submitLcdTemp(macId: String?, demoId: String,): ResponseResult<List<String>> {
        // Serialized with a new Gson instance rather than toJson; the second constructor argument
        // is sent as an empty string.
        val lcdVO = AddLcdTemp(demoId, "",macId,  token)
        val jsonBody = Gson().toJson(lcdVO)
        LogUtil.debug("lcdVO = $lcdVO")
        LogUtil.debug("jsonBody = $jsonBody")
        return execute(apiService.submitLcdTemp(ServerConfig.createRequestBody(jsonBody)))
    }
    /**
     * 解绑标签
     */
    suspend fun unbindTag(macId: String?): ResponseMsgBean {
        val unbind = execute(apiService.unbindTag(macId, token))
        // Same three-way message rule as unbindLCD, applied to the tag unbind endpoint.
        val msg = if (unbind.code==200) getString(StringRes.unbind_success) else if(!TextUtils.isEmpty(unbind.msg)) unbind.msg else getString(StringRes.unbind_failed)
        return ResponseMsgBean(unbind.code,msg)
    }

    /**
     * 添加标签
     */
    suspend fun addTag(macId: String?): ResponseResult<Any> {
        // With org.json, put with a null value removes the key, so a null macId leaves "mac" out
        // of the body entirely. type is fixed to 1.
        val jo = JSONObject().apply {
            put("mac", macId)
            put("storeId", TagApp.getStoreId())
            put("type", 1)
        }
        LogUtil.info("addTag = $jo")
        val jsonBody = jo.toString()
        return execute(apiService.addTag(ServerConfig.createRequestBody(jsonBody)))
    }
    /**
     * 根据mac获取标签
     */
    suspend fun getTagInfoByMac(mac: String): ResponseResult<TagInfoItem?> {

        return execute(apiService.getTagInfoByMac(mac))
    }
    /**
     * 根据二维码获取标签
     */
    suspend fun getTagInfoByCode(code: String): ResponseResult<TagInfoItem?> {

        return execute(apiService.getTagInfoByCode(code))
    }

    /**
     * 查询标签图片
     */
    suspend fun queryTagImages(
        tagWidth: Int,
        goodsId: String?
    ):ResponseResult<DataWrapper<Map<String, DataItem>>> {

        val params: MutableMap<String,Any?> = HashMap()
        // The goodsId argument is sent as the only entry of the "macs" list, with tagWidth as
        // imageRegion and token as storeId.
        params["macs"] =arrayListOf(goodsId)
        params["storeId"] = token
        params["imageRegion"] = tagWidth
        LogUtil.debug("post params =" + toJson(params))
        return execute(apiService.queryTagImages(ServerConfig.createRequestBody( toJson(params))))

    }



    suspend fun bindLcdMulti(goodsIds: List<String>, type: String?, demoId: DemoIdMap) : ResponseResult<String> {
        // Like bindLcd, only side A of the template map (demoId.a) is sent, here for several goods
        // ids in one request.
        val bindRequest = BindLCDMultiRequest(goodsIds, type, token, demoId.a)
        val json =  toJson(bindRequest)
        android.util.Log.e("TagRepo","tagBind $json")
        return execute(apiService.bindLcdMulti(ServerConfig.createRequestBody(json)))
        }

    /**
     * 多绑
     */
    suspend fun bindMulti(
        goodsIds: List<String?>?,
        tagId: String?,
        demoIdMap: DemoIdMap?,
        type: String?
    ) : ResponseResult<String> {

        // Sends the goods list, tag, token, template map and type in a single BindMultiRequest, so
        // all goods ids travel in one call.
        val bindRequest = BindMultiRequest(goodsIds,tagId, token, demoIdMap, type)
        val json =  toJson(bindRequest)
        android.util.Log.e("TagRepo","tagBind $json")
        return execute(apiService.bindMulti(ServerConfig.createRequestBody(json)))

    }
    /**
     * 多绑
     */
    suspend fun bindMultiV2(
        goodId: String?,
        goodsIds: List<String?>?,
        tagId: String?,
        demoIdMap: DemoIdMap?,
        type: String?
    ) : ResponseResult<String> {
        // Adds a leading goods id and a fixed singleOrDouble value of "1" to the multi-bind
        // request, and posts to bindMultiV2.
        val bindRequest = BindMultiRequest2(goodId, singleOrDouble = "1", goodsIds, tagId, token, demoIdMap, type, )
        val json =  toJson(bindRequest)
        android.util.Log.e("TagRepo","tagBind $json")
        return execute(apiService.bindMultiV2(ServerConfig.createRequestBody(json)))
    }
    /**
     * 连接标签
     */
    fun connectTag(mac:String) {
        // Uses the lazily created manager, so the first connect may also trigger its creation.
        valtaTiaManager.connect(appContext, mac)
    }

    /**
     * 移除标签  从仓库中 去掉
     */
    suspend fun removeTag(tagId: String?): ResponseResult<*> {

        // Scoped to the current TagApp store id; the same holds for clearTagBinding below.
        return execute(apiService.removeTag(tagId,TagApp.getStoreId()))


    }

    /**
     * 解除原先绑定的标签
     */
    suspend fun clearTagBinding(id: String?): ResponseResult<*> {
        return execute(apiService.clearTagBinding(id,TagApp.getStoreId()))

    }

    /**
     * Adapts the manager's listener interface to a Kotlin lambda. Both callbacks forward to the
     * same function, so the caller cannot tell an interim result from the final one.
     */
    private class ScanResultListener(
        private val callback: (ArrayList<TagModule>) -> Unit
    ) : OnScanTagResultListener {

        override fun onScanTagResult(modules: MutableList<TagModule>?) {
            // The list must be a non-null ArrayList; a null or another list type makes the cast
            // throw on the manager's calling thread.
            callback(modules as ArrayList<TagModule>)
        }

        override fun onStopScan(modules: MutableList<TagModule>?) {
            callback(modules as ArrayList<TagModule>)
        }
    }
}
