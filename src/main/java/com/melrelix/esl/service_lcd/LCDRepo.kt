/*
 * Wraps the server's tag and LCD endpoints for one store: MQTT settings, paged label lists, LCD
 * template queries, LCD binding, adding and deleting devices, and sending Wi-Fi credentials. Most
 * methods build a request object or map, turn it into JSON, wrap it with JsonRequestBodies and
 * hand the tagApi call to execute, execute2 or execute4 from BaseTagRepo, which return the typed
 * result. The two label list methods instead run their call synchronously on Dispatchers.IO and
 * turn every failure into an empty BaseListResponse rather than throwing. Most requests carry the
 * store id, taken either from the inherited storeId or from BaseApplication.storeId.
 */
package com.melrelix.esl.service_lcd

import android.text.TextUtils
import android.util.Log
import app.res2.StringResources
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.entity.BindLCDMultiRequest
import com.melrelix.esl.network.entity.BindLCDRequest
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LCDBrushDataTemplate
import com.melrelix.esl.network.entity.LCDListRequest
import com.melrelix.esl.network.entity.LCDTwoSideBindRequest
import com.melrelix.esl.network.entity.LcdDevicePagingQueryRequest
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.EslLabelItem
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.network.response.LcdVO
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult4
import com.melrelix.esl.network.response.EslMqttConfigData
import com.melrelix.esl.network.response.TagInfoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.melrelix.esl.network.JsonRequestBodies

class LCDRepo(liveData: TagMutableLiveData<ResponseMsgBean>) :
    BaseTagRepo(liveData) {

    suspend fun getEslMqttConfig(mac: String, type: Int): ResponseResult<EslMqttConfigData> {
        return execute(tagApi.getMqttConfig(mac, type))
    }

    suspend fun getMqttStatus(mac: String): ResponseResult<Boolean> {
        return execute(tagApi.getMqttStatus(mac))
    }

    /**
     * Fetches one page of 10 labels and never throws, so callers can check the code alone: a
     * non-2xx HTTP reply keeps its HTTP code and message, a missing body gives 500, and any
     * exception gives 500 with its message, or "Network error" if it has none; all three come back
     * with totalPage 0 and an empty item list.
     */
    suspend fun getEslLabelList(type: Int, pageIndex: Int, query: String = ""): BaseListResponse<EslLabelItem> {
        return withContext(Dispatchers.IO) {
            try {
                val call = tagApi.listLabelsByStoreIdPage(type, pageIndex, 10, storeId, query)
                // execute() blocks the thread it runs on, which is why the whole body runs inside
                // withContext(Dispatchers.IO).
                val response = call.execute()

                if (!response.isSuccessful) {
                    LogUtils.d("getEslLabelList request failed: ${response.code()}")
                    return@withContext BaseListResponse<EslLabelItem>(
                        code = response.code(),
                        msg = response.message(),
                        totalPage = 0,
                        items = mutableListOf()
                    )
                }

                val responseBody = response.body()
                if (responseBody == null) {
                    LogUtils.d("getEslLabelList response body is null")
                    return@withContext BaseListResponse<EslLabelItem>(
                        code = 500,
                        msg = "Response body is null",
                        totalPage = 0,
                        items = mutableListOf()
                    )
                }

                LogUtils.d("getEslLabelList response code = ${responseBody.code}")
                LogUtils.d("getEslLabelList response items size = ${responseBody.items?.size}")

                val list = mutableListOf<EslLabelItem>()
                // Null items from the server become an empty list, so callers always get a
                // non-null items list.
                responseBody.items?.let { items ->
                    list.addAll(items)
                }

                BaseListResponse(
                    code = responseBody.code,
                    msg = responseBody.msg,
                    totalPage = responseBody.totalPage,
                    items = list
                )
            } catch (e: Exception) {
                LogUtils.d("getEslLabelList exception: ${e.message}")
                e.printStackTrace()
                BaseListResponse<EslLabelItem>(
                    code = 500,
                    msg = e.message ?: "Network error",
                    totalPage = 0,
                    items = mutableListOf()
                )
            }
        }
    }

    /**
     * Same paging, error handling and page size of 10 as getEslLabelList, but it goes through the
     * cascading filter endpoint.
     */
    suspend fun getEslLabelListByFilter(type: Int, pageIndex: Int, query: String = ""): BaseListResponse<EslLabelItem> {
        return withContext(Dispatchers.IO) {
            try {
                // The four trailing empty strings leave the endpoint's extra filter fields blank,
                // so only type, page, store and the query string narrow the result.
                val call = tagApi.cascadQueryPage(type, pageIndex, 10, storeId, query, "", "", "", "")
                val response = call.execute()

                if (!response.isSuccessful) {
                    LogUtils.d("getEslLabelListByFilter request failed: ${response.code()}")
                    return@withContext BaseListResponse<EslLabelItem>(
                        code = response.code(),
                        msg = response.message(),
                        totalPage = 0,
                        items = mutableListOf()
                    )
                }

                val responseBody = response.body()
                if (responseBody == null) {
                    LogUtils.d("getEslLabelListByFilter response body is null")
                    return@withContext BaseListResponse<EslLabelItem>(
                        code = 500,
                        msg = "Response body is null",
                        totalPage = 0,
                        items = mutableListOf()
                    )
                }

                LogUtils.d("getEslLabelListByFilter response code = ${responseBody.code}")
                LogUtils.d("getEslLabelListByFilter response items size = ${responseBody.items?.size}")

                val list = mutableListOf<EslLabelItem>()
                responseBody.items?.let { items ->
                    list.addAll(items)
                }

                BaseListResponse(
                    code = responseBody.code,
                    msg = responseBody.msg,
                    totalPage = responseBody.totalPage,
                    items = list
                )
            } catch (e: Exception) {
                LogUtils.d("getEslLabelListByFilter exception: ${e.message}")
                e.printStackTrace()
                BaseListResponse<EslLabelItem>(
                    code = 500,
                    msg = e.message ?: "Network error",
                    totalPage = 0,
                    items = mutableListOf()
                )
            }
        }
    }

    /**
     * Unlike the LCD methods, this one serializes with a new Gson instance instead of the
     * inherited toJson.
     */
    suspend fun addEslLabel(deviceMac: String, type: Int): ResponseResult<Any> {
        val request = AddEslLabelRequest(deviceMac, storeId, type)
        val jsonBody = Gson().toJson(request)
        LogUtils.d("addEslLabel request = $request")
        LogUtils.d("addEslLabel jsonBody = $jsonBody")
        val requestBody = JsonRequestBodies.createJsonBody(jsonBody)
        return execute(tagApi.saveLabel(requestBody))
    }

    /**
     * Returns one page of 10 templates. If templateId is given, the matching template is moved to
     * the top of that page.
     */
    suspend fun queryLCDTemplateList(
        templateId: String?,
        screenId: String,
        pageIndex: Int,
        query: String,
        templateType: Int
    ): BaseListResponse<LCDTemplate> {
        val jsonBody = toJson(
            LCDListRequest(
                "", query, screenId.toDouble(),
                pageIndex, templateType, 10, storeId, 0
            )
        )
        Log.e("TagRepo", "tagBind $jsonBody")
        val requestBody = JsonRequestBodies.createJsonBody(jsonBody)
        val response = execute2(tagApi.lcdTemplatePagingQuery(requestBody))
        var list = mutableListOf<LCDTemplate>()
        // A null or empty items list leaves list empty, and then the reordering below does
        // nothing.
        response.items?.let { items ->
            if (items.size > 0) {
                items.forEach {
                    list.add(it)
                }
            } else {
                list = mutableListOf()
            }
        }

        // 处理特殊排序逻辑
        templateId?.let { code ->
            if (list.size > 0) {
                // Starts from the first element, so if nothing matches, tt is still list[0], and
                // removing it and putting it back at index 0 keeps the order as it was.
                var tt = list[0]
                val size = list.size
                // The loop does not stop early, so the last template whose demoId contains the
                // code wins: with [A, B, C] where B and C both match, C is chosen and the page
                // becomes [C, A, B].
                for (i in 0 until size) {
                    if (list[i].demoId?.contains(code) == true) {
                        tt = list[i]
                    }
                }
                list.remove(tt)
                list.add(0, tt)
            }
        }

        // A null server message becomes an empty string so the response always has a message.
        return BaseListResponse(
            response.code,
            response.msg ?: "",
            response.totalPage,
            list
        )
    }

    /**
     * Loads the template binding records of one LCD, found by MAC, and rebuilds each record with a
     * goods map of plain strings.
     */
    suspend fun queryLCDBind(mac: String): ResponseResult4<LCDTagBind> {
        val response = execute4(
            tagApi.queryLcdBind(
                mac,
                BaseApplication.storeId
            )
        )
        val goodBinds = ArrayList<LCDTagBind>(response.data?.size ?: 0)
        response.data?.forEach { info ->
            val goodsMap = info.goods
            val goods = HashMap<String, String>()
            // Only entries whose value is a String are copied, so a goods entry holding a number,
            // list or nested object is left out of the result.
            goodsMap?.forEach { (k, v) ->
                if (v is String) {
                    goods[k] = v
                }
            }
            goodBinds.add(
                LCDTagBind(
                    goods,
                    info.lcdTemplate,
                    info.mac,
                    info.storeId,
                    info.side
                )
            )
        }
        // The returned code is always 200 whatever execute4 reported; only the message and the
        // rebuilt list come from the response.
        return ResponseResult4(200, response.msg, goodBinds)
    }

    /**
     * Pages through the store's LCD devices, 10 per page, copying the items into a new list and
     * keeping the server's totalPage.
     */
    suspend fun lcdPage(
        pageIndex: Int,
        query: String = ""
    ): BaseListResponse<LCDInfoItem> {
        val jsonBody = toJson(LcdDevicePagingQueryRequest(pageIndex, 10, storeId, query))
        Log.e("TagRepo", "tagBind $jsonBody")
        val requestBody = JsonRequestBodies.createJsonBody(jsonBody)
        val response = execute2(tagApi.lcdPagingQuery(requestBody))
        val totalPage = response.totalPage
        val list = ArrayList<LCDInfoItem>()
        response.items?.let {
            it.forEach { item ->
                list.add(item)
            }
        }
        return BaseListResponse(
            response.code,
            response.msg ?: "",
            totalPage,
            list
        )
    }

    /**
     * Binds one data id to an LCD under the template taken from templateIdBean.
     */
    suspend fun tagLCDBindUpdate(
        dataId: String,
        mac: String,
        templateIdBean: DemoIdMap
    ): ResponseResult<String> {
        val request = BindLCDRequest(dataId, templateIdBean.a, mac, storeId)
        val jsonBody = toJson(request)
        Log.e("tagLCDBindUpdate", "tagLCDBindUpdate $jsonBody")
        return execute(tagApi.appLcdBind(JsonRequestBodies.createJsonBody(jsonBody)))
    }

    /**
     * Sends the per-side template list in one request to the same appLcdBind endpoint that
     * tagLCDBindUpdate uses.
     */
    suspend fun bindLCDTwoSide(mac: String, lcdBrushDataTemplateList: List<LCDBrushDataTemplate>): ResponseResult<String> {
        val data = toJson(LCDTwoSideBindRequest(mac, storeId, 2, lcdBrushDataTemplateList))
        Log.e("bindLCDTwoSide", "bindLCDTwoSide $data")
        return execute(tagApi.appLcdBind(JsonRequestBodies.createJsonBody(data)))
    }

    /**
     * Binds several goods ids to one LCD under a single template, through the multi-data endpoint
     * rather than appLcdBind.
     */
    suspend fun bindLCDMultiData(
        goodsId: List<String>,
        mac: String,
        templateIdBean: DemoIdMap
    ): ResponseResult<String> {
        val data = toJson(
            BindLCDMultiRequest(goodsId, mac, storeId, templateIdBean.a)
        )
        Log.e("TagRepo", "tagBind $data")
        val requestBody = JsonRequestBodies.createJsonBody(data)
        return execute(tagApi.multiDataBind(requestBody))
    }

    suspend fun findTagByMac(mac: String): ResponseResult<TagInfoItem> {
        return execute(tagApi.findByMac(mac))
    }

    /**
     * The body is a map with exactly two keys, lcdVOList and storeId, so the field names come from
     * these strings instead of from a request class.
     */
    suspend fun addLcdByBatch(lcdVOList: List<LcdVO>): ResponseResult<List<String>> {
        val map = mapOf("lcdVOList" to lcdVOList, "storeId" to BaseApplication.storeId)
        val json = Gson().toJson(map)
        LogUtils.d("addTagByBatch = $json")
        return execute(tagApi.lcdMultiAdd(JsonRequestBodies.createJsonBody(json)))
    }

    suspend fun addLcd(deviceMac: String, deviceName: String, bluetoothName: String): ResponseResult<List<String>> {
        // The AddLcdTemp arguments are positional (Bluetooth name, device name, MAC, store id), so
        // reordering them would put values into the wrong fields.
        val lcdVO = AddLcdTemp(
            bluetoothName,
            deviceName,
            deviceMac,
            storeId
        )

        val json = Gson().toJson(lcdVO)
        LogUtils.d("lcdVO = $lcdVO")
        LogUtils.d("jsonBody = $json")
        return execute(tagApi.lcdAdd(JsonRequestBodies.createJsonBody(json)))
    }

    /**
     * Turns the unbind reply into a message the user can read: code 200 gives the unbind_success
     * text; any other code uses the server's message if it is not empty, else the unbind_failed
     * text. For example, code 500 with an empty msg gives unbind_failed together with code 500.
     */
    suspend fun unbindLCD(lcdMac: String): ResponseMsgBean {
        val response = execute(tagApi.unbindLcd(lcdMac, storeId))
        val msg = if (response.code == 200) {
            getString(StringResources.unbind_success)
        } else {
            if (!TextUtils.isEmpty(response.msg)) {
                response.msg
            } else {
                getString(StringResources.unbind_failed)
            }
        }
        return ResponseMsgBean(response.code, msg)
    }

    /**
     * Deletes an LCD record by its id within the store from BaseApplication.
     */
    suspend fun deleteLcd(id: String): ResponseResult<Any> {
        return execute(tagApi.deleteLCD(id, BaseApplication.storeId))
    }

    /**
     * Sends the Wi-Fi credentials for the device with this MAC. secType is passed through as
     * given.
     */
    suspend fun sendWifi(mac: String, ssid: String, password: String, secType: Int): ResponseResult<Any> {
        val map = mapOf(
            "mac" to mac,
            "storeId" to storeId,
            "ssid" to ssid,
            "password" to password,
            "secType" to secType
        )
        // The request body holds the real password. The log line below builds a separate map in
        // which plus swaps the password for asterisks, and the map that is sent stays unchanged.
        val request = Gson().toJson(map)
        // the Wi-Fi password is masked in the log
        LogUtils.d("sendWifi request = ${Gson().toJson(map + ("password" to "******"))}")
        return execute(tagApi.sendWifi(JsonRequestBodies.createJsonBody(request)))
    }
}
