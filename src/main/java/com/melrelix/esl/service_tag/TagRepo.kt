/*
 * Wraps the tag service endpoints in suspend calls and paging flows. Each method builds a request
 * from its arguments plus a store id, runs the prepared call through one of the inherited execute
 * helpers, and reshapes the reply into ResponseResult, BaseListResponse or ResponseMsgBean. The
 * store id is read either from the inherited storeId or from BaseApplication.storeId, or is passed
 * in by the caller. JSON bodies are built from request entities through toJson, from hand-filled
 * org.json objects, or from string-keyed hash maps, and each goes through
 * JsonRequestBodies.fromString. Pager methods create paging sources that fetch pages on demand,
 * while the page-number methods fetch one page per call and share a few post-processing steps:
 * copying rows into a fresh list, moving the row matching a templateId to the front, and
 * flattening goods JSON into key/value pairs.
 */
package com.melrelix.esl.service_tag

import android.text.TextUtils
import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.CharUtil
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.entity.BatchLightRequest
import com.melrelix.esl.network.entity.BindMultiRequest
import com.melrelix.esl.network.entity.BindMultiRequest2
import com.melrelix.esl.network.entity.BindRequest
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.GoodsId
import com.melrelix.esl.network.entity.GoodsLightRequest
import com.melrelix.esl.network.entity.MultiScreenBindingBean
import com.melrelix.esl.network.entity.QueryBoundRequest
import com.melrelix.esl.network.entity.TemplatePagingQueryRequest
import com.melrelix.esl.network.entity.WarningLightLabelSaveRequest
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.network.response.TemplateResponseData2
import com.melrelix.esl.network.response.TagLightUpResponseDataItem
import com.melrelix.esl.network.response.TagLightUpResponseData
import com.melrelix.esl.network.response.ResponseResult4
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.DataItem
import com.melrelix.esl.network.response.DataWrapper
import com.melrelix.esl.network.entity.TemplateData
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.entity.LocalBrushResult
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.template.entity.ScreenData
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import com.melrelix.esl.network.JsonRequestBodies
import app.res2.StringResources
import java.io.File

/**
 * The liveData argument is only passed on to BaseTagRepo; no method shown here reads or posts to
 * it directly.
 */
class TagRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {

    /**
     * Posts a TemplatePagingQueryRequest with page, size, store id and query as JSON to
     * queryLabelV1, then copies the returned items into a new list. A null items field yields an
     * empty list, and a null msg becomes "". For example, pageIndex 2 with the default size asks
     * for the second page of 10.
     */
    suspend fun DoorlistTagPageNoDemoData(pageIndex: Int, size: Int = 10, query: String = ""): BaseListResponse<DoorTagInfoItem> {
        val json = toJson(TemplatePagingQueryRequest(pageIndex, size, BaseApplication.storeId, query))
        LogUtils.d("DoorlistTagPageNoDemoData=$json")
        val body = JsonRequestBodies.fromString(json)
        val result = execute2(tagApi.queryLabelV1(body))
        val items = result.items
        val totalPage = result.totalPage
        val list = ArrayList<DoorTagInfoItem>()
        if (items != null) {
            for (item in items) {
                list.add(item)
            }
        }
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * Has the same result shape as DoorlistTagPageNoDemoData. Here the page, a fixed size of 12,
     * the store id and the query are passed as call arguments to appGoodsQueryLabel instead of a
     * JSON body, so callers cannot change the page size.
     */
    suspend fun DoorlistTagPage_NEW(pageIndex: Int, query: String = ""): BaseListResponse<DoorTagInfoItem> {
        val result = execute2(tagApi.appGoodsQueryLabel(pageIndex, 12, BaseApplication.storeId, query))
        val items = result.items
        val totalPage = result.totalPage
        val list = ArrayList<DoorTagInfoItem>()
        if (items != null) {
            for (item in items) {
                list.add(item)
            }
        }
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * Registers one tag by MAC. The body is {"mac", "storeId", "type": 1}, with type fixed at 1
     * and the store id taken from BaseApplication.
     */
    suspend fun addTag(mac: String): ResponseResult<Any> {
        val jsonObject = JSONObject()
        jsonObject.put("mac", mac)
        jsonObject.put("storeId", BaseApplication.storeId)
        jsonObject.put("type", 1)
        LogUtils.d("addTag = $jsonObject")
        val body = JsonRequestBodies.fromString(jsonObject.toString())
        return execute(tagApi.saveLabel(body))
    }

    /**
     * Batch form of addTag. The MACs are copied into macArray in list order, with activeKey fixed
     * at 3 and type at 1. An empty list still sends a request with an empty array.
     */
    suspend fun addTagByBatch(list: ArrayList<String>): ResponseResult<Map<String, String>> {
        val jsonObject = JSONObject()
        val array = JSONArray()
        for (mac in list) {
            array.put(mac)
        }
        jsonObject.put("macArray", array)
        jsonObject.put("storeId", BaseApplication.storeId)
        jsonObject.put("activeKey", 3)
        jsonObject.put("type", 1)
        LogUtils.d("addTagByBatch = $jsonObject")
        val body = JsonRequestBodies.fromString(jsonObject.toString())
        return execute(tagApi.batchAddLabels(body))
    }

    /**
     * Wraps the single MAC in a one-element list under "macs", so the batch endpoint is used for
     * one tag. imageRegion is passed through unchanged. The map is serialized twice, once for the
     * log and once for the body.
     */
    suspend fun batchCutPage(imageRegion: Int, mac: String): ResponseResult<DataWrapper<Map<String, DataItem>>> {
        val params = hashMapOf(
            "macs" to arrayListOf(mac),
            "storeId" to storeId,
            "imageRegion" to imageRegion
        )
        LogUtils.d("post params =" + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute(tagApi.batchCutPage(body))
    }

    /**
     * The store id travels in the URL query string, and the body is a bare JSON array of MACs such
     * as ["AA","BB"] rather than an object. Only the code and msg of the reply are kept in the
     * returned ResponseMsgBean.
     */
    suspend fun batchWake(list: ArrayList<String>): ResponseMsgBean {
        val url = "/apis/esl/label/batchWake?storeId=" + storeId
        val array = JSONArray()
        for (mac in list) {
            array.put(mac)
        }
        val body = JsonRequestBodies.fromString(array.toString())
        val result = execute(tagApi.postToUrl(url, body))
        return ResponseMsgBean(result.code, result.msg)
    }

    /**
     * Binds several goods ids to one tag in a single request. templateIdBean may be null, and
     * gatewayMac defaults to "". The reply is returned as execute produced it, with no message
     * mapping.
     */
    suspend fun bindMultiData(
        goodsId: List<String>,
        mac: String,
        templateIdBean: DemoIdMap?,
        gatewayMac: String = ""
    ): ResponseResult<String> {
        val json = toJson(BindMultiRequest(goodsId, mac, storeId, templateIdBean, gatewayMac))
        Log.e("TagRepo", "tagBind $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.bindMultiData(body))
    }

    /**
     * Works like bindMultiData, but sends a BindMultiRequest2 whose first two arguments are
     * screenId and the constant "1". It posts to labelBindMultiData instead of bindMultiData.
     */
    suspend fun bindMultiDataNoBrush(
        screenId: String,
        goodsId: List<String>,
        mac: String,
        templateIdBean: DemoIdMap?,
        gatewayMac: String = ""
    ): ResponseResult<String> {
        val json = toJson(BindMultiRequest2(screenId, "1", goodsId, mac, storeId, templateIdBean, gatewayMac))
        Log.e("TagRepo", "tagBind $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.labelBindMultiData(body))
    }

    /**
     * Deletes by id, not by MAC. The store id comes from BaseApplication.
     */
    suspend fun deleteTag(id: String): ResponseResult<Any> {
        return execute(tagApi.labelDelete(id, BaseApplication.storeId))
    }

    /**
     * Ids are sent in the body as {"idArray": [...]}, while the store id goes to batchDelete as a
     * separate call argument.
     */
    suspend fun deleteTagByBatch(list: ArrayList<String>): ResponseResult<Any> {
        val jsonObject = JSONObject()
        val array = JSONArray()
        for (id in list) {
            array.put(id)
        }
        jsonObject.put("idArray", array)
        LogUtils.d("deleteTagByBatch = $jsonObject")
        val body = JsonRequestBodies.fromString(jsonObject.toString())
        return execute(tagApi.batchDelete(BaseApplication.storeId, body))
    }

    /**
     * Looks the MAC up through queryDeviceByMac, with no store id. findTagByMac below uses the
     * findByMac endpoint instead.
     */
    suspend fun findLabelByMac(mac: String): ResponseResult<TagInfoItem> {
        return execute(tagApi.queryDeviceByMac(mac))
    }

    suspend fun findTagByMac(mac: String): ResponseResult<TagInfoItem> {
        return execute(tagApi.findByMac(mac))
    }

    /**
     * Unlike most methods, the store id here is the caller's parameter rather than the inherited
     * field. screenId is sent under the key "screenInfo", and firmware may be null.
     */
    suspend fun getFactoryImage(storeId: String, mac: String, screenId: String, firmware: String?): ResponseResult<BrushImageData> {
        val params = hashMapOf(
            "storeId" to storeId,
            "mac" to mac,
            "screenInfo" to screenId,
            "firmware" to firmware
        )
        LogUtils.d("getFactoryImage post params = " + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute(tagApi.getFactoryImage(body))
    }

    suspend fun getLCDActiveKey(mac: String): ResponseResult<String> {
        return execute(tagApi.getActiveKey(mac))
    }

    /**
     * Uses the caller's storeId rather than the inherited one.
     */
    suspend fun getPrestoreImageRecord(mac: String, storeId: String): ResponseResult<List<DoorTagInfoItem2.TemplateDataPreviewBean>> {
        return execute(tagApi.getPrestoreImageRecord(mac, storeId))
    }

    /**
     * Rebuilds the result so that a null msg becomes "", while code and data pass through
     * unchanged.
     */
    suspend fun getScreenInfo(): ResponseResult<List<ScreenData>> {
        val result = execute(tagApi.queryAllScreenInfo())
        return ResponseResult(result.code, result.msg ?: "", data = result.data)
    }

    /**
     * Uses the same key mapping as getFactoryImage: screenId goes under "screenInfo" and
     * firmwareVersion under "firmware". It posts to localBrush instead, and its firmware argument
     * is non-null.
     */
    suspend fun getSingleTagBrushData(mac: String, storeId: String, screenId: String, firmwareVersion: String): ResponseResult<LocalBrushResult> {
        val params = hashMapOf(
            "mac" to mac,
            "storeId" to storeId,
            "screenInfo" to screenId,
            "firmware" to firmwareVersion
        )
        LogUtils.d("post params =" + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute(tagApi.localBrush(body))
    }

    /**
     * Keeps only code, msg (null becomes "") and items from the reply. Any other fields of the
     * reply are dropped.
     */
    suspend fun getTaglist(page: Int, size: Int, query: String): ResponseResult<TagInfoItem> {
        val result = execute(tagApi.listTagPage(page, size, storeId, query))
        return ResponseResult(result.code, result.msg ?: "", items = result.items)
    }

    /**
     * The raw reply string is parsed by hand. Each element of its "data" array is re-serialized
     * and decoded into a TemplateDetailBean with a new Gson instance. An empty string or a missing
     * "data" array yields an empty list rather than an error. The last call argument is fixed at
     * 1.
     */
    suspend fun getTemplateByScreenIDAndType(screenId: String): ResponseResult<ArrayList<TemplateDetailBean>> {
        return executeTransformEntity(tagApi.getTemplateByScreenIdAndType(screenId, storeId, 1)) { json: String ->
            val templates = ArrayList<TemplateDetailBean>()
            if (!TextUtils.isEmpty(json)) {
                val dataArray = JSONObject(json).optJSONArray("data")
                if (dataArray != null) {
                    for (i in 0 until dataArray.length()) {
                        templates.add(Gson().fromJson(dataArray.get(i).toString(), TemplateDetailBean::class.java))
                    }
                }
            }
            templates
        }
    }

    suspend fun getTemplateData(demoId: String): ResponseResult<TemplateData> {
        return execute(tagApi.getTemplateData(demoId))
    }

    /**
     * Sends the same keys as getSingleTagBrushData plus productId. It goes through execute4
     * because the reply type is ResponseResult4 rather than ResponseResult.
     */
    suspend fun getmultipleScreensBrushData(
        mac: String,
        storeId: String,
        screenId: String,
        firmwareVersion: String,
        productId: String
    ): ResponseResult4<BrushImageData> {
        val params = hashMapOf(
            "mac" to mac,
            "storeId" to storeId,
            "screenInfo" to screenId,
            "firmware" to firmwareVersion,
            "productId" to productId
        )
        LogUtils.d("post params =" + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute4(tagApi.multipleScreensBrush(body))
    }

    /**
     * Each string in macs is wrapped in a GoodsId, and total is sent as flashings. Compare
     * tagBatchLight, which sends the strings as plain macs to a different endpoint. For example,
     * ["g1","g2"] becomes two GoodsId entries in goodsId.
     */
    suspend fun goodsBatchLight(
        macs: ArrayList<String>,
        color: String,
        total: String
    ): ResponseResult<TagLightUpResponseData> {
        val goods = ArrayList<GoodsId>()
        macs.forEach {
            goods.add(GoodsId(it))
        }
        val storeId = this.storeId
        val json = toJson(
            GoodsLightRequest(
                color = color,
                goodsId = goods,
                storeId = storeId,
                flashings = total
            )
        )
        Log.e("TagRepo", "goodsBatchLight $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.goodsLed(body))
    }

    /**
     * Returns the raw string result of isLabelDoubleSide. Interpreting that value is left to the
     * caller.
     */
    suspend fun isDoubleSide(mac: String): ResponseResult<String> {
        return execute(tagApi.isLabelDoubleSide(mac, storeId))
    }

    /**
     * The store id is the caller's parameter, not the inherited field.
     */
    suspend fun isLegalLabel(mac: String, storeId: String): ResponseResult<TagInfoItem> {
        return execute(tagApi.isLegalLabel(mac, storeId))
    }

    /**
     * templateAId must be non-null, and templateBId must be too when isDoubleSide is true.
     * Otherwise !! throws NullPointerException before any request is sent. The side ids go into
     * demoIdMap under "A" and "B", and isDoubleSide is sent as the string "2" or "1". For example,
     * isDoubleSide false with templateAId "t1" sends demoIdMap {"A":"t1"} and isDoubleSide "1",
     * and templateBId is ignored.
     */
    suspend fun labelTemplateBinding(
        labelMac: String, storeId: String, goodsId: String,
        isDoubleSide: Boolean, templateAId: String?, templateBId: String?
    ): ResponseResult<Any> {
        val demoIdMap = if (isDoubleSide) {
            hashMapOf("A" to templateAId!!, "B" to templateBId!!)
        } else {
            hashMapOf("A" to templateAId!!)
        }
        val params = hashMapOf(
            "labelMac" to labelMac,
            "storeId" to storeId,
            "goodsId" to goodsId,
            "demoIdMap" to demoIdMap,
            "isDoubleSide" to if (isDoubleSide) {
                "2"
            } else {
                "1"
            }
        )
        LogUtils.d("post params =" + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute(tagApi.labelTemplateBinding(body))
    }

    /**
     * Same as the overload above, plus a "screenId" entry. A call with only six arguments resolves
     * to the overload above, because Kotlin prefers the candidate that needs no default values. So
     * screenId is sent only when it is passed explicitly; otherwise the key is absent, not empty.
     */
    suspend fun labelTemplateBinding(
        labelMac: String, storeId: String, goodsId: String,
        isDoubleSide: Boolean, templateAId: String?, templateBId: String?,
        screenId: String = ""
    ): ResponseResult<Any> {
        val demoIdMap = if (isDoubleSide) {
            hashMapOf("A" to templateAId!!, "B" to templateBId!!)
        } else {
            hashMapOf("A" to templateAId!!)
        }
        val params = hashMapOf(
            "screenId" to screenId,
            "labelMac" to labelMac,
            "storeId" to storeId,
            "goodsId" to goodsId,
            "demoIdMap" to demoIdMap,
            "isDoubleSide" to if (isDoubleSide) {
                "2"
            } else {
                "1"
            }
        )
        LogUtils.d("post params =" + toJson(params))
        val body = JsonRequestBodies.fromString(toJson(params))
        return execute(tagApi.labelTemplateBinding(body))
    }

    /**
     * Fetches page 1 of 10 goods and flattens each object in "items" into DataItemType(key, value)
     * pairs, reading every value through getString. For example, {"id":"7","name":"tea"} becomes
     * [("id","7"),("name","tea")]. An empty reply or a missing items array gives an empty list.
     */
    suspend fun listDataPage(query: String): ResponseResult<DataItemData> {
        return executeTransformList(tagApi.getGoodsByStoreId(1, 10, storeId, query)) { json: String ->
            val rows = ArrayList<DataItemData>()
            if (!TextUtils.isEmpty(json)) {
                val array = JSONObject(json).optJSONArray("items")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val row = array.getJSONObject(i)
                        val fields = ArrayList<DataItemType>()
                        val keys = row.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            fields.add(DataItemType(key, row.getString(key)))
                        }
                        rows.add(DataItemData(fields))
                    }
                }
            }
            rows
        }
    }

    /**
     * Pager calls the factory lambda whenever it needs a new paging source, such as on refresh.
     * Each source therefore gets the same query and store id captured when this method was called.
     * Placeholders are off and pages hold 10 items.
     */
    fun listDoorTagPager(query: String = ""): Flow<PagingData<DoorTagInfoItem>> {
        return Pager(
            PagingConfig(pageSize = 10, enablePlaceholders = false),
        ) {
            DoorTagPagingSource(this, tagApi, BaseApplication.storeId, query)
        }.flow
    }

    /**
     * The query is converted with CharUtil.string2Html before it is sent, and !! makes a null
     * conversion throw. The page size is fixed at 10 and the store id comes from BaseApplication.
     */
    suspend fun listTagPage2(pageIndex: Int, query: String = ""): BaseListResponse<TagInfoItem> {
        val newQuery = CharUtil.string2Html(query)!!
        val result = execute2(tagApi.listTagPage2(pageIndex, 10, BaseApplication.storeId, newQuery))
        val items = result.items
        val totalPage = result.totalPage
        val list = ArrayList<TagInfoItem>()
        if (items != null) {
            for (item in items) {
                list.add(item)
            }
        }
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * Applies the same conversion as listTagPage2 but without !!. The converted query is handed to
     * TagPagingSource exactly as string2Html returned it.
     */
    fun listTagPager(query: String = ""): Flow<PagingData<TagInfoItem>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) {
            TagPagingSource(this, tagApi, BaseApplication.storeId, newQuery)
        }.flow
    }

    /**
     * The body is a TemplatePagingQueryRequest with page size 12 and the caller's storeId. The
     * reply comes through execute3 and carries rows rather than items. Null rows give an empty
     * list.
     */
    suspend fun listTemplatePage(pageIndex: Int, query: String, storeId: String): BaseListResponse<TemplateDetailBean> {
        val json = toJson(TemplatePagingQueryRequest(pageIndex, 12, storeId, query))
        LogUtils.d("listTemplatePage=$json")
        val body = JsonRequestBodies.fromString(json)
        val result = execute3(tagApi.findAllTemplates(body))
        val rows = result.rows
        val totalPage = result.totalPage
        val list = ArrayList<TemplateDetailBean>()
        if (rows != null) {
            for (bean in rows) {
                list.add(bean)
            }
        }
        return BaseListResponse(result.code, "error", totalPage, list)
    }

    /**
     * Always requests page 1 with 10 rows and returns only data.rows. The result is null when data
     * is null.
     */
    suspend fun listTemplatePageByScreenId(
        screenId: String,
        query: String
    ): ResponseResult<List<TemplateDetailBean>> {
        val result = execute(tagApi.listTemplatePageByScreenId(screenId, 1, 10, storeId, query))
        val rows = result.data?.rows
        return ResponseResult(result.code, result.msg, data = rows)
    }

    /**
     * A three-argument call such as listTemplateShowPager(s, t, q) resolves to the overload below,
     * not this one with templateType 0. Kotlin prefers the candidate that needs no default values,
     * so templateType reaches the paging source only when it is passed.
     */
    fun listTemplateShowPager(
        screenId: String,
        templateId: String?,
        query: String,
        templateType: Int = 0
    ): Flow<PagingData<TemplateDetailBean>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) {
            TemplateShowPagingSource(this, tagApi, screenId, templateId, newQuery, templateType)
        }.flow
    }

    /**
     * Constructs TemplateShowPagingSource without a templateType argument. The query is still
     * converted with string2Html first.
     */
    fun listTemplateShowPager(
        screenId: String,
        templateId: String?,
        query: String
    ): Flow<PagingData<TemplateDetailBean>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) {
            TemplateShowPagingSource(this, tagApi, screenId, templateId, newQuery)
        }.flow
    }

    /**
     * Works like listTemplateShowPager with templateType, but yields TemplateGetData through
     * TemplateShowPagingSource2.
     */
    fun listTemplateShowPager2(
        screenId: String,
        templateId: String?,
        query: String,
        templateType: Int = 0
    ): Flow<PagingData<TemplateGetData>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) {
            TemplateShowPagingSource2(this, tagApi, screenId, templateId, newQuery, templateType)
        }.flow
    }

    /**
     * A suspend overload sharing the name of the Flow variant above. Note that the argument order
     * starts with templateId and then screenId, and the caller supplies storeId. It requests page
     * 1 with up to 120 rows, then reorders them.
     */
    suspend fun listTemplateShowPager2(
        templateId: String?,
        screenId: String,
        query: String,
        storeId: String
    ): ResponseResult<List<TemplateDetailBean>> {
        val result = execute(tagApi.listTemplatePageByScreenId(screenId, 1, 120, storeId, query))
        val rows = result.data?.rows
        // Move the template matching templateId to the front
        if (templateId != null && rows != null && rows.size != 0) {
            // selected starts at rows[0], and the loop keeps the last row whose demoId equals
            // templateId, so with several matches the last one wins. With no match, selected stays
            // rows[0], and removing it and re-adding it at index 0 leaves the order unchanged. For
            // example, demoIds [a, b, c] with templateId "c" become [c, a, b].
            var selected = rows[0]
            for (i in 0 until rows.size) {
                val bean = rows[i]
                if (bean.demoId.equals(templateId)) {
                    selected = bean
                }
            }
            // remove drops the first element equal to selected, then it is re-inserted at 0.
            // Because rows is the same list object as result.data.rows, the reply's own list is
            // reordered in place and then returned.
            rows.remove(selected)
            rows.add(0, selected)
        }
        return ResponseResult(result.code, result.msg ?: "", data = rows)
    }

    /**
     * Uses page size 12. totalPage falls back to 1 when data is null, so callers see one page
     * rather than zero. Rows are copied into a new list, and null rows give an empty list.
     */
    suspend fun listTemplateShowPager3(
        templateId: String?,
        screenId: String,
        pageIndex: Int,
        query: String,
        storeId: String
    ): BaseListResponse<TemplateDetailBean> {
        val result = execute(tagApi.listTemplatePageByScreenId(screenId, pageIndex, 12, storeId, query))
        val rows = result.data?.rows
        val totalPage = result.data?.totalPage ?: 1
        val list = ArrayList<TemplateDetailBean>()
        if (rows != null) {
            for (bean in rows) {
                list.add(bean)
            }
        }
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * Same flow as listTemplateShowPager3, but it calls listTemplatePageByScreenId2_old and yields
     * TemplateGetData rows.
     */
    suspend fun listTemplateShowPager4(
        templateId: String?,
        screenId: String,
        pageIndex: Int,
        query: String,
        storeId: String
    ): BaseListResponse<TemplateGetData> {
        val result = execute(tagApi.listTemplatePageByScreenId2_old(screenId, pageIndex, 12, storeId, query))
        val rows = result.data?.rows
        val totalPage = result.data?.totalPage ?: 1
        val list = ArrayList<TemplateGetData>()
        if (rows != null) {
            for (data in rows) {
                list.add(data)
            }
        }
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    suspend fun listTemplateShowPagerAdapter(
        templateId: String?,
        screenId: String,
        pageIndex: Int,
        query: String,
        templateType: Int
    ): BaseListResponse<TemplateGetData> {
        val result = if (templateType != 0) {
            execute(tagApi.listTemplatePageByScreenIdV2(screenId, pageIndex, 10, storeId, query, templateType))
        } else {
            execute(tagApi.listTemplatePageByScreenIdV2(screenId, pageIndex, 10, storeId, query, templateType))
        }
        val rows = result.data?.rows
        // Move the template matching templateId to the front
        if (templateId != null && rows != null && rows.size != 0) {
            // Applies the same move-to-front rule as the 120-row listTemplateShowPager2: the last
            // row matching templateId moves to index 0, and with no match the order is kept. Only
            // then are the rows copied into the returned list, so the list's order reflects the
            // move.
            var selected = rows[0]
            for (i in 0 until rows.size) {
                val item = rows[i]
                if (item.demoId.equals(templateId)) {
                    selected = item
                }
            }
            rows.remove(selected)
            rows.add(0, selected)
        }
        val list = ArrayList<TemplateGetData>()
        if (rows != null) {
            for (item in rows) {
                list.add(item)
            }
        }
        // Falls back to one page when data is null, matching the other page-number methods.
        val totalPage = result.data?.totalPage ?: 1
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * A templateType of 0 queries filterQuery, and any other value queries
     * listTemplatePageByScreenIdV2. Both use page size 10, and templateType is forwarded in either
     * case.
     */
    suspend fun listTemplateShowPagerNoDemoDataAdapter(
        templateId: String?,
        screenId: String,
        pageIndex: Int,
        query: String,
        templateType: Int
    ): BaseListResponse<TemplateGetData> {
        val result = if (templateType != 0) {
            execute(tagApi.listTemplatePageByScreenIdV2(screenId, pageIndex, 10, storeId, query, templateType))
        } else {
            execute(tagApi.filterQuery(screenId, pageIndex, 10, storeId, query, templateType))
        }
        val rows = result.data?.rows
        // Move the template matching templateId to the front
        if (templateId != null && rows != null && rows.size != 0) {
            // Uses the same move-to-front rule as listTemplateShowPagerAdapter. For example,
            // demoIds [a, b] with templateId "b" become [b, a], and with templateId "z" they stay
            // [a, b].
            var selected = rows[0]
            for (i in 0 until rows.size) {
                val item = rows[i]
                if (item.demoId.equals(templateId)) {
                    selected = item
                }
            }
            rows.remove(selected)
            rows.add(0, selected)
        }
        val list = ArrayList<TemplateGetData>()
        if (rows != null) {
            for (item in rows) {
                list.add(item)
            }
        }
        val totalPage = result.data?.totalPage ?: 1
        return BaseListResponse(result.code, result.msg ?: "", totalPage, list)
    }

    /**
     * Always passes templateType 1 to TemplateShowPagingSourceV2, so callers cannot choose another
     * type here.
     */
    fun listTemplateShowPagerV2(
        screenId: String,
        templateId: String?,
        query: String
    ): Flow<PagingData<TemplateGetData>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) {
            TemplateShowPagingSourceV2(this, tagApi, screenId, templateId, newQuery, 1)
        }.flow
    }

    /**
     * A null gatewayMac becomes "", and the last two MultiScreenBindingBean arguments are sent as
     * "" and "". multiScreenBindingApp sends screenId and "1" in those positions instead.
     */
    suspend fun multiScreenBinding(mac: String, list: List<BrushDataTemplate>, gatewayMac: String? = null): ResponseMsgBean {
        val storeId = this.storeId
        val gateway = gatewayMac ?: ""
        val json = toJson(MultiScreenBindingBean(list, mac, storeId, gateway, "", ""))
        LogUtils.d("TagRepo", "multiScreenBinding=$json")
        val body = JsonRequestBodies.fromString(json)
        val result = execute(tagApi.multiScreenBinding(body))
        // Message rule: code 200 gives the bind_success text even when the server sent a msg. Any
        // other code gives the server msg if it is non-empty, and otherwise the bind_failed text.
        // For example, code 500 with msg "busy" gives "busy", and code 500 with an empty msg gives
        // bind_failed.
        val message = if (result.code == 200) {
            getString(StringResources.bind_success)
        } else if (!TextUtils.isEmpty(result.msg)) {
            result.msg
        } else {
            getString(StringResources.bind_failed)
        }
        val code = result.code
        return ResponseMsgBean(code, message)
    }

    /**
     * Sends screenId and "1" where multiScreenBinding sends "" and "", and always uses an empty
     * gateway. It posts to appMultiScreenBinding and applies the same success, server-message and
     * failure message rule.
     */
    suspend fun multiScreenBindingApp(screenId: String, mac: String, list: List<BrushDataTemplate>): ResponseMsgBean {
        val json = toJson(MultiScreenBindingBean(list, mac, storeId, "", screenId, "1"))
        LogUtils.d("TagRepo", "multiScreenBinding=$json")
        val body = JsonRequestBodies.fromString(json)
        val result = execute(tagApi.appMultiScreenBinding(body))
        val message = if (result.code == 200) {
            getString(StringResources.bind_success)
        } else if (!TextUtils.isEmpty(result.msg)) {
            result.msg
        } else {
            getString(StringResources.bind_failed)
        }
        return ResponseMsgBean(result.code, message)
    }

    /**
     * Asks labelPreview for the preview beans of one tag, using the caller's storeId.
     */
    suspend fun preview(mac: String, storeId: String): ResponseResult<List<DoorTagInfoItem.TemplateDataPreviewBean>> {
        return execute(tagApi.labelPreview(mac, storeId))
    }

    /**
     * The first QueryBoundRequest argument is always "". The request is serialized with a fresh
     * Gson instead of toJson and posted to queryWarningLightLabel. The reply is a list of strings.
     */
    suspend fun queryBound(mac: String): ResponseResult<List<String>> {
        val request = QueryBoundRequest("", storeId, mac)
        val json = Gson().toJson(request)
        LogUtils.d("jsonBody = $json")
        val body = JsonRequestBodies.fromString(json!!)
        return execute(tagApi.queryWarningLightLabel(body))
    }

    suspend fun queryTagBind(mac: String): ResponseResult<QueryTagBind> {
        // Each "data" element is decoded into QueryTagBind with fromJson, and !! throws if that
        // returns null. Gson's own mapping of goods is discarded: goods is reset to null and then
        // rebuilt from the element's "goods" object as DataItemType pairs. An element without a
        // goods object therefore ends with goods null.
        return executeTransformList(tagApi.labelQueryByQr(mac, BaseApplication.storeId)) { json: String ->
            val binds = ArrayList<QueryTagBind>()
            if (!TextUtils.isEmpty(json)) {
                val array = JSONObject(json).optJSONArray("data")
                if (array != null && array.length() != 0) {
                    val length = array.length()
                    for (i in 0 until length) {
                        val item = array.get(i) as JSONObject
                        val bind = fromJson(item.toString(), QueryTagBind::class.java)!!
                        bind.goods = null
                        val goods = item.optJSONObject("goods")
                        if (goods != null) {
                            val keys = goods.keys()
                            val fields = ArrayList<DataItemType>()
                            val data = DataItemData(fields)
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = goods.getString(key)
                                fields.add(DataItemType(key!!, value!!))
                            }
                            bind.goods = data
                        }
                        // Side A is listed first
                        if ("A" == bind.goodsLabel.side) {
                            binds.add(0, bind)
                        } else {
                            binds.add(bind)
                        }
                    }
                }
            }
            binds
        }
    }

    /**
     * Uses the same parsing and side-A ordering as queryTagBind. The data comes from queryLabelV3,
     * which also receives screenInfo.
     */
    suspend fun queryTagBindV3App(mac: String, screenInfo: String): ResponseResult<QueryTagBind> {
        return executeTransformList(tagApi.queryLabelV3(mac, BaseApplication.storeId, screenInfo)) { json: String ->
            val binds = ArrayList<QueryTagBind>()
            if (!TextUtils.isEmpty(json)) {
                val array = JSONObject(json).optJSONArray("data")
                if (array != null && array.length() != 0) {
                    val length = array.length()
                    for (i in 0 until length) {
                        val item = array.get(i) as JSONObject
                        val bind = fromJson(item.toString(), QueryTagBind::class.java)!!
                        bind.goods = null
                        val goods = item.optJSONObject("goods")
                        if (goods != null) {
                            val keys = goods.keys()
                            val fields = ArrayList<DataItemType>()
                            val data = DataItemData(fields)
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = goods.getString(key)
                                fields.add(DataItemType(key!!, value!!))
                            }
                            bind.goods = data
                        }
                        // Side A is listed first
                        if ("A" == bind.goodsLabel.side) {
                            binds.add(0, bind)
                        } else {
                            binds.add(bind)
                        }
                    }
                }
            }
            binds
        }
    }

    /**
     * Parses like queryTagBindV3App but does no reordering, so binds keep the order of the reply's
     * data array.
     */
    suspend fun queryTagBindV3App_singleSide(mac: String, screenInfo: String): ResponseResult<QueryTagBind> {
        return executeTransformList(tagApi.queryLabelV3(mac, BaseApplication.storeId, screenInfo)) { json: String ->
            val binds = ArrayList<QueryTagBind>()
            if (!TextUtils.isEmpty(json)) {
                val array = JSONObject(json).optJSONArray("data")
                if (array != null && array.length() != 0) {
                    val length = array.length()
                    for (i in 0 until length) {
                        val item = array.get(i) as JSONObject
                        val bind = fromJson(item.toString(), QueryTagBind::class.java)!!
                        bind.goods = null
                        val goods = item.optJSONObject("goods")
                        if (goods != null) {
                            val keys = goods.keys()
                            val fields = ArrayList<DataItemType>()
                            val data = DataItemData(fields)
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = goods.getString(key)
                                fields.add(DataItemType(key!!, value!!))
                            }
                            bind.goods = data
                        }
                        binds.add(bind)
                    }
                }
            }
            binds
        }
    }

    /**
     * Parses like queryTagBind but does no side-A reordering. Binds stay in reply order, and goods
     * is still rebuilt as key/value pairs.
     */
    suspend fun queryTagBind_singleSide(mac: String): ResponseResult<QueryTagBind> {
        return executeTransformList(tagApi.labelQueryByQr(mac, BaseApplication.storeId)) { json: String ->
            val binds = ArrayList<QueryTagBind>()
            if (!TextUtils.isEmpty(json)) {
                val array = JSONObject(json).optJSONArray("data")
                if (array != null && array.length() != 0) {
                    val length = array.length()
                    for (i in 0 until length) {
                        val item = array.get(i) as JSONObject
                        val bind = fromJson(item.toString(), QueryTagBind::class.java)!!
                        bind.goods = null
                        val goods = item.optJSONObject("goods")
                        if (goods != null) {
                            val keys = goods.keys()
                            val fields = ArrayList<DataItemType>()
                            val data = DataItemData(fields)
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = goods.getString(key)
                                fields.add(DataItemType(key!!, value!!))
                            }
                            bind.goods = data
                        }
                        binds.add(bind)
                    }
                }
            }
            binds
        }
    }

    suspend fun queryTemplateName(screenId: String): ResponseResult<String> {
        // Reads data.template.demoName from the raw reply. An empty reply, a missing data or
        // template object, or a missing demoName each yield "" rather than null or an error.
        return executeTransformEntity(tagApi.getLabelTemplateByScreenId(screenId, BaseApplication.storeId)) { json: String ->
            if (TextUtils.isEmpty(json)) {
                ""
            } else {
                val templateObj = JSONObject(json).optJSONObject("data")?.optJSONObject("template")
                templateObj?.optString("demoName") ?: ""
            }
        }
    }

    /**
     * Fetches page 1 of 10 templates with an empty query and templateType 1. The reply is returned
     * unchanged.
     */
    suspend fun requestTemplateList(screenId: String): ResponseResult<TemplateResponseData2> {
        return execute(tagApi.listTemplatePageByScreenIdV2(screenId, 1, 10, storeId, "", 1))
    }

    suspend fun singleQuery(dataId: String): ResponseResult<Any> {
        return execute(tagApi.singleQuery(dataId, storeId))
    }

    /**
     * Sends macs as given, with total as flashings, and posts to batchLed. The inherited storeId
     * is copied to a local before the request is built.
     */
    suspend fun tagBatchLight(macs: ArrayList<String>, color: String, total: String): ResponseResult<TagLightUpResponseData> {
        val storeId = this.storeId
        val json = toJson(
            BatchLightRequest(
                color = color,
                macs = macs,
                storeId = storeId,
                flashings = total
            )
        )
        Log.e("TagRepo", "request $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.batchLed(body))
    }

    /**
     * Builds a BindRequest without a gateway MAC and posts to bindLabel. The returned message
     * follows the same bind_success, server-message and bind_failed rule as multiScreenBinding.
     */
    suspend fun tagBind(dataId: String, mac: String, templateIdBean: DemoIdMap?): ResponseMsgBean {
        val json = toJson(BindRequest(dataId, mac, storeId, templateIdBean))
        Log.e("TagRepo", "tagBind $json")
        val body = JsonRequestBodies.fromString(json)
        val result = execute(tagApi.bindLabel(body))
        val message = if (result.code == 200) {
            getString(StringResources.bind_success)
        } else if (!TextUtils.isEmpty(result.msg)) {
            result.msg
        } else {
            getString(StringResources.bind_failed)
        }
        return ResponseMsgBean(result.code, message)
    }

    /**
     * Sends the same BindRequest plus gatewayMac to labelUpdate. Unlike tagBind, it returns the
     * raw result with no message mapping.
     */
    suspend fun tagBindUpdate(dataId: String, mac: String, templateIdBean: DemoIdMap?, gatewayMac: String = ""): ResponseResult<String> {
        val json = toJson(BindRequest(dataId, mac, storeId, templateIdBean, gatewayMac))
        Log.e("TagRepo", "tagBind $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.labelUpdate(body))
    }

    /**
     * All four values go to tagLight as call arguments rather than a body. Only the code and msg
     * of the reply are kept.
     */
    suspend fun tagLight(mac: String, color: String, total: String): ResponseMsgBean {
        val result = execute(tagApi.tagLight(storeId, mac, color, total))
        return ResponseMsgBean(result.code, result.msg)
    }

    suspend fun templateGet(uuid: String): ResponseResult<TemplateGetData> {
        return execute(tagApi.getTemplate(uuid))
    }

    /**
     * Calls deleteWarningLightLabel with the store id and MAC. Unlike unbindTag, it returns the
     * raw result.
     */
    suspend fun unbindMac(mac: String): ResponseResult<Any> {
        return execute(tagApi.deleteWarningLightLabel(storeId, mac))
    }

    /**
     * Calls deleteBind. The message is the unbind_success text on code 200, otherwise the
     * non-empty server msg, and otherwise the unbind_failed text.
     */
    suspend fun unbindTag(mac: String): ResponseMsgBean {
        val result = execute(tagApi.deleteBind(mac, storeId))
        val message = if (result.code == 200) {
            getString(StringResources.unbind_success)
        } else if (!TextUtils.isEmpty(result.msg)) {
            result.msg
        } else {
            getString(StringResources.unbind_failed)
        }
        return ResponseMsgBean(result.code, message)
    }

    /**
     * Uses the same message rule as unbindTag, but calls the deleteLabelBind endpoint.
     */
    suspend fun unbindTagApp(mac: String): ResponseMsgBean {
        val result = execute(tagApi.deleteLabelBind(mac, storeId))
        val message = if (result.code == 200) {
            getString(StringResources.unbind_success)
        } else if (!TextUtils.isEmpty(result.msg)) {
            result.msg
        } else {
            getString(StringResources.unbind_failed)
        }
        return ResponseMsgBean(result.code, message)
    }

    /**
     * All pairs go into one goods object, so with a duplicate key the later value overwrites the
     * earlier. The body looks like {"storeId":"s1","goodsList":[{"k":"v"}]}. An empty list still
     * sends goodsList holding one empty object.
     */
    suspend fun updateDataNoBrush(storeId: String, list: ArrayList<DataItemType>): ResponseResult<Any> {
        val jsonObject = JSONObject()
        jsonObject.put("storeId", storeId)
        val array = JSONArray()
        val goods = JSONObject()
        for (type in list) {
            goods.put(type.key, type.value)
        }
        array.put(goods)
        jsonObject.put("goodsList", array)
        LogUtils.d("updateDataNoBrush = $jsonObject")
        val body = JsonRequestBodies.fromString(jsonObject.toString())
        return execute(tagApi.updateGoods(body))
    }

    suspend fun updateRemark(mac: String, number: String, remark: String): ResponseMsgBean {
        val jsonObject = JSONObject()
        jsonObject.put("mac", mac)
        jsonObject.put("storeId", BaseApplication.storeId)
        jsonObject.put("number", number)
        jsonObject.put("remark", remark)
        val body = JsonRequestBodies.fromString(jsonObject.toString())
        val result = execute(tagApi.updateLabelRemark(body))
        // A null or empty msg is replaced with "" on the result itself before it is read. The
        // returned message is therefore the server text or "".
        if (TextUtils.isEmpty(result.msg)) {
            result.msg = ""
        }
        val message = result.msg
        return ResponseMsgBean(result.code, message)
    }

    suspend fun uploadIP(ip: String): ResponseMsgBean {
        return ResponseMsgBean(200, "")
    }

    /**
     * Builds a multipart upload with a part named "file" that carries the file's own name. When
     * type is null or empty, typeBody is null and uploadImage receives no type value.
     */
    suspend fun uploadSingleImage(fileUrl: String, type: String?): ResponseResult<FileImage> {
        val file = File(fileUrl)
        val fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, fileBody)
        val typeBody = if (!TextUtils.isEmpty(type)) {
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), type!!)
        } else {
            null
        }
        return execute(tagApi.uploadImage(typeBody, part))
    }

    /**
     * Links the given tag MACs to warningLightMac in the store. The reply maps string keys to
     * TagLightUpResponseDataItem values.
     */
    suspend fun warningLightLabelSave(macs: ArrayList<String>, warningLightMac: String): ResponseResult<Map<String, TagLightUpResponseDataItem>> {
        val json = toJson(WarningLightLabelSaveRequest(warningLightMac, macs, storeId))
        Log.e("warningLightLabelSave", "request $json")
        val body = JsonRequestBodies.fromString(json)
        return execute(tagApi.saveWarningLightLabel(body))
    }
}
