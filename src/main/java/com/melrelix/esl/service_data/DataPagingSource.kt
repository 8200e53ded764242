/*
 * Loads one page of a store's goods that match a query and turns each returned item into a list of
 * key/value pairs. The page index, page size, store id and query go to getGoodsByStoreId.
 * repo.executeTransformList then passes the raw JSON string to the lambda below, and the list that
 * lambda returns becomes the page.
 */
package com.melrelix.esl.service_data

import android.text.TextUtils
import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.ResponseResult
import org.json.JSONObject

class DataPagingSource(
    repo: BaseTagRepo,
    private val service: EslApiService,
    private val storeId: String,
    private val query: String
) : BasePagingSource<DataItemData>(repo) {
    override suspend fun load(pageIndex: Int, pageSize: Int): ResponseResult<DataItemData> {
        return repo.executeTransformList(
            service.getGoodsByStoreId(
                pageIndex,
                pageSize,
                storeId,
                query
            )
        ) { json: String ->
            val list = arrayListOf<DataItemData>()
            // An empty string, a missing "items" array or an empty "items" array all give an empty
            // page. Each element of the array must be a JSON object, or the cast throws.
            if (!TextUtils.isEmpty(json)) {
                val jobj = JSONObject(json)
                val jarr = jobj.optJSONArray("items")
                if (jarr != null && jarr.length() != 0) {
                    for (i in 0 until jarr.length()) {
                        val itemObject = jarr[i] as JSONObject
                        val iterator = itemObject.keys()
                        val l2 = arrayListOf<DataItemType>()
                        val item = DataItemData(l2)
                        // Every field of the item becomes one DataItemType. For example,
                        // {"sku":"12","name":"Tea"} gives two pairs. Their order follows keys(),
                        // and each value is read as a string.
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val tempValue = itemObject.getString(key)
                            l2.add(DataItemType(key, tempValue))
                        }
                        list += item
                    }
                }
            }
            list
        }
    }
}
