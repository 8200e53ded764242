/*
 * Wraps Retrofit calls of EslApiService for repositories. Each execute variant awaits its call on
 * Dispatchers.IO and returns the parsed body. On any throwable it logs the failure and builds an
 * error result of the same response type through ApiException instead. Back on the caller's
 * context, checkTokenError looks at the code of whichever result came out. The transform variants
 * read the raw body themselves: they take code and msg from the JSON and leave the payload to a
 * parser the caller supplies.
 */
package com.melrelix.esl.network.base

import android.util.Log
import androidx.annotation.StringRes
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.dLog
import com.melrelix.esl.network.ApiException
import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult2
import com.melrelix.esl.network.response.ResponseResult3
import com.melrelix.esl.network.response.ResponseResult4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.awaitResponse

/**
 * Runs tagApi calls off the main thread and turns every failure into an error result; a rejected
 * token (code 14002) is also posted to responseMsgLiveData.
 */
open class BaseTagRepo(liveData: TagMutableLiveData<ResponseMsgBean>) {

    /**
     * Gets the token error message from here, and from BasePagingSource any page whose code is not
     * 200; observers decide how to show it.
     */
    val responseMsgLiveData: TagMutableLiveData<ResponseMsgBean> = liveData

    /**
     * Read on each access, so calls go to the server set last in JsonRequestBodies, which rebuilds
     * its client only when the base URL changed or the client was cleared.
     */
    val tagApi: EslApiService
        get() = JsonRequestBodies.getApiService()

    /**
     * Also read on each access, so a store switch in BaseApplication applies to the next request.
     */
    val storeId: String
        get() = BaseApplication.storeId

    fun getString(@StringRes resId: Int): String {
        return BaseApplication.instance.getString(resId)
    }

    fun toJson(obj: Any): String {
        return BaseApplication.gson.toJson(obj)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return BaseApplication.gson.fromJson(json, clazz)
    }

    /**
     * Runs on results that succeeded and results that failed alike; postValue may be called from
     * any thread.
     */
    private fun checkTokenError(code: Int) {
        if (code == 14002) {
            responseMsgLiveData.postValue(ResponseMsgBean(code, getString(StringResources.token_error)))
        }
    }

    suspend fun <T> execute(call: Call<ResponseResult<T>>): ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                // A null body, which Retrofit gives for a non-2xx status, throws at the !! and
                // ends in the catch like a network or parse failure.
                val result = call.awaitResponse().body()!!
                dLog("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse()
            }
        }
        checkTokenError(response.code)
        return response
    }

    suspend fun <T> execute2(call: Call<ResponseResult2<T>>): ResponseResult2<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                dLog("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse2()
            }
        }
        checkTokenError(response.code)
        return response
    }

    suspend fun <T> execute3(call: Call<ResponseResult3<T>>): ResponseResult3<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                dLog("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse3()
            }
        }
        checkTokenError(response.code)
        return response
    }

    suspend fun <T> execute4(call: Call<ResponseResult4<T>>): ResponseResult4<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                dLog("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse4()
            }
        }
        checkTokenError(response.code)
        return response
    }

    /**
     * code and msg come from the raw JSON; transform maps the whole body to the data entity.
     */
    suspend fun <T> executeTransformEntity(call: Call<ResponseBody>, transform: (String) -> T?): ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                // string() consumes the body, so the text is kept in json and used for both the
                // JSONObject and transform.
                val json = call.awaitResponse().body()!!.string()
                dLog("esl-network", "apiCallTransformEntity json: $json")
                val jsonObject = JSONObject(json)
                // A body without an int code or a string msg throws JSONException and becomes an
                // error result; transform may return null, leaving the data empty.
                ResponseResult(jsonObject.getInt("code"), jsonObject.getString("msg"), transform(json))
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse()
            }
        }
        checkTokenError(response.code)
        return response
    }

    /**
     * code and msg come from the raw JSON; transform maps the whole body to the items.
     */
    suspend fun <T> executeTransformList(call: Call<ResponseBody>, transform: (String) -> List<T>): ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val json = call.awaitResponse().body()!!.string()
                val jsonObject = JSONObject(json)
                // The parsed list goes in the fourth argument, the items that BasePagingSource
                // reads, and the third stays null.
                ResponseResult(jsonObject.getInt("code"), jsonObject.getString("msg"), null, transform(json))
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.fromThrowable(e).toResponse()
            }
        }
        checkTokenError(response.code)
        return response
    }
}
