/*
 * Loads pages of loosely typed records for one store. The raw response text from getDataList goes
 * to repo.executeTransformList, which applies the lambda to turn it into DataItemData entries. The
 * lambda parses a JSON object and reads its items array. It then turns every key of each element
 * into a key/value pair, so records keep whatever fields the server sends.
 */
package com.melrelix.esl.clientv3.repo.paging

import android.text.TextUtils
import com.melrelix.esl.clientv3.base.BasePagingSource
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.ResponseResult
import api.ApiService
import org.json.JSONObject

class DataPagingSource(
    repo: BaseTagRepo,
    private val service: ApiService,
    private val storeId: String,
    private val query: String
): BasePagingSource<DataItemData>(repo) {

    override suspend fun fetchPage(page: Int, pageSize: Int): ResponseResult<DataItemData> {
        return repo.executeTransformList(
            service.getDataList(page, pageSize, storeId, query)) { data ->
            val mutableList = ArrayList<DataItemData>()
            // Empty text returns an empty list before JSONObject is built, since parsing an empty
            // string would throw.
            if (TextUtils.isEmpty(data)) {
                return@executeTransformList mutableList
            }
            val jsObj = JSONObject(data)
            val jsArr = jsObj.optJSONArray("items")
            if (jsArr == null || jsArr.length() == 0) {
                return@executeTransformList mutableList
            }
            val length = jsArr.length()
            for (i in 0 until length) {
                val item = jsArr[i]
                // Every array element must be a JSON object; any other element makes this cast
                // throw.
                val obj = item as JSONObject
                val iterator = obj.keys()
                val list = ArrayList<DataItemType>()
                val itemData = DataItemData(list)
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // getString turns non-string values into text, e.g. {"price":3} becomes the
                    // pair (price, "3").
                    val value = obj.getString(key)
                    list.add(DataItemType(key, value))
                }
                mutableList.add(itemData)
            }

            mutableList
        }
    }
}
