/*
 * Wraps the tag API for goods data, label bindings, remarks, image uploads and change records.
 * Each call returns either a ResponseResult or a Paging flow. Write calls flatten DataItemType
 * key/value lists into a JSONObject, serialize it to a request body and pass the call to the
 * execute method inherited from BaseTagRepo. Reads either come back through execute and are
 * regrouped here, or are parsed by getData from raw page JSON into key/value rows. Paged lists are
 * served by paging sources that receive this repository and tagApi, and a token-error code is
 * reported to the UI through responseMsgLiveData.
 */
package com.melrelix.esl.service_data

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.res2.StringResources
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.CharUtil
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.entity.UpdateRemark
import com.melrelix.esl.network.response.AddDataResponse
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagWithTemplateInfo
import com.melrelix.esl.network.response.TagWithTemplateInfoForMeeting
import com.melrelix.esl.network.response.TemplateShowData
import kotlinx.coroutines.flow.Flow
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.network.JsonRequestBodies.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.awaitResponse
import java.io.File

/**
 * The liveData passed in is handed straight to BaseTagRepo; this class itself only posts to
 * responseMsgLiveData, when listDataPager_new meets code 14002.
 */
class DataRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {



    /**
     * Turns a raw page body into rows: every object in the "items" array becomes one DataItemData
     * holding one DataItemType per key, in the order JSONObject returns the keys. For example,
     * {"items":[{"a":1,"b":"x"}]} gives one row with ("a","1") and ("b","x"), because getString
     * turns numbers into strings. An empty body, or one with no "items" or an empty "items", gives
     * an empty list, while malformed JSON throws JSONException from the constructor.
     */
    private fun getData(data:String): ArrayList<DataItemData> {
        val goodsList = ArrayList<DataItemData>()
        if (!TextUtils.isEmpty(data)) {
            val jo = JSONObject(data)
            val array = jo.optJSONArray("items")
            if (array == null || array.length() == 0) {
                return goodsList
            }
            val len = array.length()
            for (i in 0 until len) {
                // Each element of "items" must be a JSON object, otherwise this cast throws.
                val goods = array[i] as JSONObject
                val iterator = goods.keys()
                val itemList = ArrayList<DataItemType>()
                // The row wraps itemList before the loop below fills it with the object's
                // key/value pairs.
                val item = DataItemData(itemList)
                while(iterator.hasNext()) {
                    val key = iterator.next()
                    val value = goods.getString(key)
                    val type = DataItemType(key, value)
                    itemList.add(type)
                }
                goodsList.add(item)
            }
        }

        return goodsList

    }


    /**
     * Escapes the query once with CharUtil.string2Html, then captures it in the factory, so every
     * DataPagingSource the Pager creates after an invalidation searches the same escaped text with
     * BaseApplication.storeId, in pages of 10 with no placeholders.
     */
    fun listDataPager(query: String = ""): Flow<PagingData<DataItemData>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(PagingConfig(10, enablePlaceholders = false)) {
            DataPagingSource(
                this,
                tagApi,
                BaseApplication.storeId,
                newQuery
            )
        }.flow
    }

    /**
     * Loads one page of 10 goods without Paging. If the body is null, the result carries the HTTP
     * code and message, totalPage 0 and no items. Otherwise the same text is parsed twice: Gson
     * supplies code, msg and totalPage, and getData supplies the rows, because the typed list is
     * not taken from the Gson result. With code 14002 the token-error text is also posted to
     * responseMsgLiveData, and the result is still returned to the caller.
     */
    suspend fun listDataPager_new(
        pageIndex: Int,
        query: String = ""
    ): com.melrelix.esl.network.response.BaseListResponse<com.melrelix.esl.network.response.DataItemData> {
        val response = tagApi.queryBrushData(
            pageIndex,
            10,
            storeId,
            query
        ).awaitResponse()

        val body = response.body()
            ?: return com.melrelix.esl.network.response.BaseListResponse(response.code(), response.message(), 0, ArrayList<DataItemData>())
        // A response body can be read only once, so the string is kept and handed to both parsers.
        val data = body.string()
        var bean =
            Gson().fromJson(
                data,
                com.melrelix.esl.network.response.BaseListResponse::class.java
            )
        val datas = getData(data)
        val result =
            com.melrelix.esl.network.response.BaseListResponse(bean.code, bean.msg, bean.totalPage,datas)
        if(bean.code == 14002){
            val responseMsgBean = ResponseMsgBean(bean.code, getString(StringResources.token_error))
            responseMsgLiveData.postValue(responseMsgBean)
        }
        return result
    }

    /**
     * Records are paged by 10 with a prefetch distance of 20, so loading starts when the user is
     * within two pages of the end of what is loaded. The query is escaped once in the same way as
     * for goods.
     */
    fun listRecordsPager(query: String): Flow<PagingData<RecordItemData>> {
        val newQuery = CharUtil.string2Html(query)
        return Pager(
            PagingConfig(
                pageSize = 10,
                prefetchDistance = 20,
                enablePlaceholders = false
            )
        ) {
            ModifyRecordsPagingSource(
                this,
                tagApi,
                newQuery
            )
        }.flow
    }

    /**
     * Regroups the binding response into one entry per label. Each inner list of data.data holds
     * the records for one label, one per side. Label fields such as mac, battery and remark are
     * copied from the first record, and every record adds a TemplateShowData under its side key.
     * If two records share a side, the later one replaces the earlier one in the map. For example,
     * records with sides S1 and S2 give one TagWithTemplateInfo whose map has two entries. Empty
     * inner lists are skipped, and a null data gives an empty list, which is returned in the items
     * field.
     */
    suspend fun queryTagForData(dataId: String) =
        execute(tagApi.getBindingLabel(dataId, storeId)).run {
            val list: ArrayList<TagWithTemplateInfo> = ArrayList()
            if (data?.data != null) {
                data!!.data.forEach { item ->
                    if (item.isNotEmpty()) {
                        val first = item[0]
                        val arrayMap = ArrayMap<String, TemplateShowData>(item.size)
                        item.forEach { itemInfo ->
                            arrayMap[itemInfo.side] =
                                TemplateShowData(
                                    itemInfo.side,
                                    itemInfo.demoId,
                                    itemInfo.demoName,
                                    itemInfo.demoData
                                )
                        }
                        list.add(
                            TagWithTemplateInfo(
                                first.color,
                                first.battery,
                                first.lastUpdate,
                                first.rssi,
                                first.height,
                                first.inch,
                                first.mac,
                                first.orientation,
                                first.result,
                                first.screenSize,
                                first.heartbeat,
                                first.isOnline,
                                first.version,
                                first.firmware,
                                first.width,
                                first.remark,
                                first.labelId,
                                arrayMap,
                            )
                        )
                    }
                }
            }
            ResponseResult(code, msg ?: "", items = list)
        }


    /**
     * Uses the same grouping as queryTagForData, but builds TagWithTemplateInfoForMeeting, which
     * also copies demoName, demoData, demoId and side from the first record only. The list goes
     * into the data field instead of items.
     */
    suspend fun queryTagsForData(dataId: String) =
        execute(tagApi.getBindingLabel(dataId, storeId)).run {
            val list: ArrayList<TagWithTemplateInfoForMeeting> = ArrayList()
            if (data?.data != null) {
                data!!.data.forEach { item ->
                    if (item.isNotEmpty()) {
                        val first = item[0]
                        val arrayMap = ArrayMap<String, TemplateShowData>(item.size)
                        item.forEach { itemInfo ->
                            arrayMap[itemInfo.side] =
                                TemplateShowData(
                                    itemInfo.side,
                                    itemInfo.demoId,
                                    itemInfo.demoName,
                                    itemInfo.demoData
                                )
                        }


                        list.add(
                            TagWithTemplateInfoForMeeting(
                                first.color,
                                first.battery,
                                first.lastUpdate,
                                first.rssi,
                                first.height,
                                first.inch,
                                first.mac,
                                first.orientation,
                                first.result,
                                first.screenSize,
                                first.heartbeat,
                                first.isOnline,
                                first.version,
                                first.firmware,
                                first.width,
                                first.remark,
                                first.labelId,
                                first.demoName,
                                first.demoData,
                                first.demoId,
                                first.side,
                                arrayMap,
                            )
                        )


                    }
                }
            }
            ResponseResult(code, msg ?: "", data = list)
        }

    /**
     * Produces the same TagWithTemplateInfo list as queryTagForData, but places it in the data
     * field of ResponseResult, so callers read it from a different property.
     */
    suspend fun queryTagsForData2(dataId: String) =
        execute(tagApi.getBindingLabel(dataId, storeId)).run {
            val list: ArrayList<TagWithTemplateInfo> = ArrayList()
            if (data?.data != null) {
                data!!.data.forEach { item ->
                    if (item.isNotEmpty()) {
                        val first = item[0]
                        val arrayMap = ArrayMap<String, TemplateShowData>(item.size)
                        item.forEach { itemInfo ->
                            arrayMap[itemInfo.side] =
                                TemplateShowData(
                                    itemInfo.side,
                                    itemInfo.demoId,
                                    itemInfo.demoName,
                                    itemInfo.demoData
                                )
                        }
                        list.add(
                            TagWithTemplateInfo(
                                first.color,
                                first.battery,
                                first.lastUpdate,
                                first.rssi,
                                first.height,
                                first.inch,
                                first.mac,
                                first.orientation,
                                first.result,
                                first.screenSize,
                                first.heartbeat,
                                first.isOnline,
                                first.version,
                                first.firmware,
                                first.width,
                                first.remark,
                                first.labelId,
                                arrayMap,
                            )
                        )
                    }
                }
            }
            ResponseResult(code, msg ?: "", data = list)
        }

    /**
     * Produces the same output as queryTagsForData: grouped meeting entries with the first
     * record's template fields, returned in data.
     */
    suspend fun queryTagsForDataForMeetin(dataId: String) =
        execute(tagApi.getBindingLabel(dataId, storeId)).run {
            val list: ArrayList<TagWithTemplateInfoForMeeting> = ArrayList()
            if (data?.data != null) {
                data!!.data.forEach { item ->
                    if (item.isNotEmpty()) {
                        val first = item[0]
                        val arrayMap = ArrayMap<String, TemplateShowData>(item.size)
                        item.forEach { itemInfo ->
                            arrayMap[itemInfo.side] =
                                TemplateShowData(
                                    itemInfo.side,
                                    itemInfo.demoId,
                                    itemInfo.demoName,
                                    itemInfo.demoData
                                )
                        }


                        list.add(
                            TagWithTemplateInfoForMeeting(
                                first.color,
                                first.battery,
                                first.lastUpdate,
                                first.rssi,
                                first.height,
                                first.inch,
                                first.mac,
                                first.orientation,
                                first.result,
                                first.screenSize,
                                first.heartbeat,
                                first.isOnline,
                                first.version,
                                first.firmware,
                                first.width,
                                first.remark,
                                first.labelId,
                                first.demoName,
                                first.demoData,
                                first.demoId,
                                first.side,
                                arrayMap,
                            )
                        )


                    }
                }
            }
            ResponseResult(code, msg ?: "", data = list)
        }

    /**
     * Builds {"storeId":…, "goodsList":[…]} with one JSON object per inner list and sends it to
     * updateGoods. Inside one inner list a repeated key keeps only its last value, because
     * JSONObject.put replaces earlier entries. An empty combinedList sends an empty goodsList.
     */
    suspend fun updateBatchDataNoBrush(storeId: String, combinedList: ArrayList<ArrayList<DataItemType>>): ResponseResult<Any> {
        val jo = JSONObject()
        jo.put("storeId",storeId)
        val goodsList = JSONArray()
        combinedList.forEach {
            val goodsItem = JSONObject()
            it.forEach {
                goodsItem.put(it.key, it.value)
            }
            goodsList.put(goodsItem)
        }
        jo.put("goodsList", goodsList)
        // The full request JSON, every field value included, goes to the error log.
        LogUtils.e("updateDataNoBrush = $jo")
        val jsonBody = jo.toString().toRequestBody()
        return execute(tagApi.updateGoods(jsonBody))
    }

    /**
     * Sends the pairs as one flat JSON object with no storeId wrapper. VersionUtil.isNewVersion
     * decides whether appUpdateGoodsToStore or updateGoodsToStore receives it, and both calls take
     * the same body.
     */
    suspend fun updateData(list:ArrayList<DataItemType>): ResponseResult<Any> {
        val jo = JSONObject()
        list.forEach {
            jo.put(it.key, it.value)
        }
        val jsonBody = jo.toString().toRequestBody()
        return if (VersionUtil.isNewVersion()) {
            execute(tagApi.appUpdateGoodsToStore(jsonBody))
        } else {
            execute(tagApi.updateGoodsToStore(jsonBody))
        }
    }

    /**
     * Sends a single-item version of updateBatchDataNoBrush: the goodsList always holds exactly
     * one object built from list, even when list is empty.
     */
    suspend fun updateDataNoBrush(storeId: String,list:ArrayList<DataItemType>): ResponseResult<Any> {
        val jo = JSONObject()
        jo.put("storeId",storeId)
        val goodsList = JSONArray()
        val goodsItem = JSONObject()
        list.forEach {
            goodsItem.put(it.key, it.value)
        }
        goodsList.put(goodsItem)
        jo.put("goodsList", goodsList)
        LogUtils.e("updateDataNoBrush = $jo")
        val jsonBody = jo.toString().toRequestBody()
        return execute(tagApi.updateGoods(jsonBody))
    }





    /**
     * Builds the body by serializing UpdateRemark with the repository's storeId, so the remark is
     * sent for that store's label with the given mac.
     */
    suspend fun updateRemark(mac: String, remark: String) =
        execute(tagApi.updateLabelRemark(toJson(UpdateRemark(mac, remark, storeId)).toRequestBody()))

    /**
     * Sends the file as a multipart part named "file" under its own file name. The type part is
     * sent only when type is non-empty, otherwise null is passed to uploadImage. File(fileUrl) is
     * not checked here, so whether a missing path fails is left to the request body and the call.
     */
    suspend fun uploadSingleImage(fileUrl: String, type: String) =
        File(fileUrl).let { file ->
            val requestFile =
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val dtype = if (!TextUtils.isEmpty(type))
                type.toRequestBody("multipart/form-data".toMediaTypeOrNull()) else null
            execute(tagApi.uploadImage(dtype, body))
        }

    /**
     * Builds exactly the same body as updateDataNoBrush and posts it to the same updateGoods
     * endpoint, so adding and updating with a storeId cannot be told apart in the request.
     */
    suspend fun addData(storeId: String, list:ArrayList<DataItemType>): ResponseResult<Any> {
        val jo = JSONObject()
        jo.put("storeId",storeId)
        val goodsList = JSONArray()
        val goodsItem = JSONObject()
        list.forEach {
            goodsItem.put(it.key, it.value)
        }
        goodsList.put(goodsItem)
        jo.put("goodsList", goodsList)
        LogUtils.e("updateDataNoBrush = $jo")
        val jsonBody = jo.toString().toRequestBody()
        return execute(tagApi.updateGoods(jsonBody))
    }

    /**
     * Sends a flat object to addGoodsToStore. Unlike the storeId overload, the result is typed as
     * a list of AddDataResponse.
     */
    suspend fun addData(list:ArrayList<DataItemType>): ResponseResult<List<AddDataResponse>> {
        val jo = JSONObject()
        list.forEach {
            jo.put(it.key, it.value)
        }
        val jsonBody = jo.toString().toRequestBody()
        return execute(tagApi.addGoodsToStore(jsonBody))
    }

    /**
     * Takes the store from BaseApplication.storeId, as listDataPager does, rather than from a
     * parameter.
     */
    suspend fun deleteData(id:String) =
        execute(tagApi.deleteGoods(id, BaseApplication.storeId))

    /**
     * Looks up a label by mac alone, with no store argument.
     */
    suspend fun findTagByMac(mac: String) = execute(tagApi.findByMac(mac))

    /**
     * Fetches a single change-record entry by its id, as listed by listRecordsPager.
     */
    suspend fun getLogDetail(id: String) = execute(tagApi.getUpdateLogDetail(id))

}
