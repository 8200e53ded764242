/*
 * Fetches the store's gateway list. It runs the listGateways call through executeTransformList and
 * parses the raw response body itself into GatewayItem objects.
 */
package com.melrelix.esl.service_tag

import android.text.TextUtils
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.ResponseResult
import org.json.JSONObject

class GatewayRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {

    suspend fun getGatewayList(): ResponseResult<GatewayItem> {
        val call = tagApi.listGateways(storeId)
        return executeTransformList(call){
            val list = mutableListOf<GatewayItem>()
            if (!TextUtils.isEmpty(it)){
                // Only the body's "data" array is read; an empty body, a missing array or an empty
                // array all give an empty list.
                val dataArray = JSONObject(it).optJSONArray("data")
                if (dataArray != null && dataArray.length() != 0){
                    for (i in 0 until dataArray.length()){
                        val itemString = (dataArray[i] as JSONObject).toString()
                        // Each element must be a JSON object, or the cast throws; if fromJson
                        // yields null, the !! throws.
                        list.add(fromJson(itemString, GatewayItem::class.java)!!)
                    }
                }
            }
            return@executeTransformList list
        }
    }
}
