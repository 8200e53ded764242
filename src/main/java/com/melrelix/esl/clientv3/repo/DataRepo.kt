/*
 * Builds the requests for data items. It exposes paged lists of items and of modification records
 * as Paging 3 flows, JSON bodies for creating an item and updating a store's goods, and a
 * multipart image upload. Every request goes through the inherited execute with the inherited
 * apiService. The paging sources receive this repo and apiService, and the factory lambda builds a
 * fresh source whenever paging invalidates.
 */
package com.melrelix.esl.clientv3.repo

import android.text.TextUtils

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import textutil.QueryUtils

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.clientv3.repo.paging.DataPagingSource
import com.melrelix.esl.clientv3.repo.paging.ModifyRecordsPagingSource
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult

import config.ServerConfig

import java.io.File

import kotlinx.coroutines.flow.Flow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import logging.LogUtil

class DataRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {

    /**Query record details */
    suspend fun queryData(queryInfo: String) = execute(apiService.queryRecordDetails(queryInfo))

    /**Paged data list via Paging 3 */
    fun listDataPager(query: String): Flow<PagingData<DataItemData>> {
        // The query is sanitized once, so every source the factory recreates shares the same
        // cleaned text.
        val sanitized = QueryUtils.sanitizeQuery(query)
        // Pages of 10 with no placeholders; the store id is read inside the factory, so a source
        // rebuilt after invalidation uses the store current at that moment.
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = {
                DataPagingSource(this, apiService, TagApp.currentStoreId(), sanitized)
            }
        ).flow
    }



    /**Paged modification records list via Paging 3 */
    fun listRecordsPager(query: String): Flow<PagingData<RecordItemData>> {
        val sanitized = QueryUtils.sanitizeQuery(query)
        // Same page size as the data list, but a prefetchDistance of 20 starts the next load while
        // 20 items remain, about two pages ahead.
        return Pager(
            config = PagingConfig(pageSize = 10, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                ModifyRecordsPagingSource(this, apiService, sanitized)
            }
        ).flow
    }

    /**Create data item */
    suspend fun createData(list: ArrayList<DataItemType>): ResponseResult<*> {
        val params = JSONObject()
        // Each pair becomes a top-level JSON field; JSONObject.put replaces, so a repeated key
        // keeps only its last value.
        list.forEach {
            params.put(it.key, it.value)
        }
        val body = ServerConfig.createJsonBody(params.toString())
        return execute(apiService.createData(body))
    }

    /**Update goods of a store */
    suspend fun updateStoreGoods(storeId: String, list: ArrayList<DataItemType>): ResponseResult<*> {
        val dataParam = JSONObject()
        dataParam.put("storeId", storeId)
        val goodsArray = JSONArray()
        // All pairs go into one object, so goodsList always has one element, e.g.
        // {"storeId":"s1","goodsList":[{"price":"3"}]}.
        val map = JSONObject()
        list.forEach {
            map.put(it.key, it.value)
        }
        goodsArray.put(map)
        dataParam.put("goodsList", goodsArray)
        LogUtil.log("updateDataNoBrush = $dataParam")
        val body = ServerConfig.createJsonBody(dataParam.toString())
        return execute(apiService.updateStoreGoods(body))
    }

    /**Upload image file */
    suspend fun uploadFile(path: String, remark: String): ResponseResult<FileImage> {
        val file = File(path)
        // create RequestBody instance from file
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // MultipartBody.Part is used to send also the actual file name
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // An empty remark passes null for the remark part instead of an empty text body.
        val remarkBody = if (!TextUtils.isEmpty(remark)) {
            RequestBody.create(MediaType.parse("multipart/form-data"), remark)
        } else null
        return execute(apiService.uploadFile(remarkBody, body))
    }

}
