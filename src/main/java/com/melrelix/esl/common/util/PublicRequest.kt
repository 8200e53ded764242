/*
 * Fetches the dynamic field definitions through the repo and turns the raw JSON response text into
 * a list of FieldItem.
 */
package com.melrelix.esl.common.util

import android.text.TextUtils
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.ResponseResult
import org.json.JSONObject

object PublicRequest {

     suspend fun getDynamicField(repo: BaseTagRepo): ResponseResult<FieldItem> {

        return repo.executeTransformList(repo.tagApi.findDynamicFields()) { data ->

            val list = ArrayList<FieldItem>()
            // An empty body, or a response whose code is 14002, gives an empty list. Any other
            // code needs a "data" array, and getJSONArray throws if it is missing.
            if (!TextUtils.isEmpty(data)) {

                val jsonObject = JSONObject(data)

                val code = jsonObject.optInt("code")
                if (code != 14002) {
                    val jsonArray = jsonObject.getJSONArray("data")


                    for (i in 0 until jsonArray.length()) {

                        val jsonObject1 = jsonArray.get(i) as JSONObject

                        // Each element is serialized again and parsed with repo.fromJson, and a
                        // null result throws.
                        val fieldItem = repo.fromJson(jsonObject1.toString(), FieldItem::class.java)!!

                        list.add(fieldItem)
                    }
                }


            }
            list
        }

    }
}
