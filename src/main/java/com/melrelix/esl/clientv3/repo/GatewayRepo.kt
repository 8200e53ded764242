/*
 * Fetches the gateway list through the base repo's executeTransformList, which hands over the raw
 * response string. The string's "data" array is then parsed element by element into GatewayItem
 * objects with the inherited fromJson.
 */
package com.melrelix.esl.clientv3.repo

import android.text.TextUtils

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.ResponseResult

import org.json.JSONArray
import org.json.JSONObject

class GatewayRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {

    /**Query Gateway list */
    suspend fun getGatewayList(): ResponseResult<GatewayItem> {
        return executeTransformList(apiService.getGatewayList(token)) { response ->
            val list = arrayListOf<GatewayItem>()
            // An empty body, or a "data" array that is absent or empty, yields an empty list.
            if (!TextUtils.isEmpty(response)) {
                val data = JSONObject(response)
                val array: JSONArray? = data.optJSONArray("data")
                if (array != null && array.length() != 0) {
                    for (index in 0 until array.length()) {
                        // Each element is cast to JSONObject and re-serialized so fromJson can map
                        // it to a GatewayItem.
                        val json = array[index] as JSONObject
                        list.add(fromJson(json.toString(), GatewayItem::class.java)!!)
                    }
                }
            }
            list
        }
    }
}
