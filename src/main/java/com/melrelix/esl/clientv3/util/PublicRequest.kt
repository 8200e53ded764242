/*
 * Requests the dynamic field definitions through a BaseTagRepo and turns the raw JSON body into a
 * list of FieldItem. It is written as an extension so the parser lambda can use the repo's
 * apiService, executeTransformList and fromJson.
 */
package com.melrelix.esl.clientv3.util

import android.text.TextUtils
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.ResponseResult
import org.json.JSONObject
import java.util.ArrayList

object PublicRequest {
     suspend fun BaseTagRepo.getDynamicField():ResponseResult<FieldItem>{
        return executeTransformList(apiService().getDynamicField(), {jsonData: String ->
            val list: MutableList<FieldItem> = ArrayList()
            // An empty or null body returns an empty list instead of failing in the JSONObject
            // constructor.
            if (TextUtils.isEmpty(jsonData)) return@executeTransformList list
            val jsobObject = JSONObject(jsonData)
            // Code 14002 returns an empty list before "data" is read.
            if (jsobObject.optInt("code") == 14002) return@executeTransformList list
            // getJSONArray throws JSONException when "data" is missing or not an array. The cast
            // below throws if any element is not an object.
            val jsonArray = jsobObject.getJSONArray("data")
            val length = jsonArray.length()
            for (i in 0 until length) {
                val `object` = jsonArray[i] as JSONObject
                val string: String = `object`.toString()
                if (string != null) {
                    // Each element is serialized again and parsed by fromJson. The !! throws if
                    // fromJson returns null, so one bad element fails the whole parse.
                    list.add(fromJson(string, FieldItem::class.java)!!)
                }
            }
            list
        })
    }
}
