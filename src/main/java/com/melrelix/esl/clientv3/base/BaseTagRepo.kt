/*
 * Wraps Retrofit calls for tag repositories so that each request runs on the IO dispatcher, and
 * any thrown error comes back as a response object instead of an exception. The execute, execute2
 * and execute4 variants differ only in the response wrapper type. The two transform variants read
 * the raw body, take code and msg from it, and pass the whole JSON string to a function the caller
 * supplies. After the IO block returns, each method calls its matching token check, which
 * subclasses may override but must call through to, as CallSuper requires. The small helpers
 * expose the token, ApiService and shared Gson held by TagApp and ServerConfig.
 */
package com.melrelix.esl.clientv3.base

import android.util.Log
import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import utils.LogUtil
import com.melrelix.common.base.BaseRepo
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.network.ApiException
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult2
import com.melrelix.esl.network.response.ResponseResult4
import resources.R
import api.ApiService
import config.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.awaitResponse

open class BaseTagRepo(liveData: MutableLiveData<ResponseMsgBean?>) : BaseRepo(liveData) {

    /**
     * Keeps the constructor's live data so that the public liveData property exposes the same
     * instance passed to BaseRepo.
     */
    private val responseLiveData : MutableLiveData<ResponseMsgBean?> = liveData

    val liveData : MutableLiveData<ResponseMsgBean?>

    get() {
        return responseLiveData
    }

    /**
     * Read from TagApp on every call rather than cached, so it reflects the current token.
     */
    fun getToken() : String {
        return TagApp.token
    }

    fun getConfig() : ApiService {
        return ServerConfig.getApiService()
    }

    fun toJson(obj: Any): String {
        return TagApp.gson.toJson(obj)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return TagApp.gson.fromJson(json, clazz)
    }

    // Code 14002 means the token was rejected by the server.
    @CallSuper
    protected open fun checkTokenError(response : ResponseResult<*>) {
        if (response.code == 14002) {
            val bean = ResponseMsgBean(response.code, getString(R.string.token_error))
            msgLiveData.postValue(bean)
        }
    }

    /**
     * Same check as checkTokenError, applied to the ResponseResult2 wrapper returned by execute2.
     */
    @CallSuper
    protected open fun checkTokenError2(response : ResponseResult2<*>) {
        if (response.code == 14002) {
            val bean = ResponseMsgBean(response.code, getString(R.string.token_error))
            msgLiveData.postValue(bean)
        }
    }

    /**
     * Same check again, for the ResponseResult4 wrapper returned by execute4.
     */
    @CallSuper
    protected open fun checkTokenError4(response : ResponseResult4<*>) {
        if (response.code == 14002) {
            val bean = ResponseMsgBean(response.code, getString(R.string.token_error))
            msgLiveData.postValue(bean)
        }
    }

    /**
     * body()!! makes a null body throw, so it is caught along with network errors and ApiException
     * turns it into a ResponseResult. The token check runs after withContext on the caller's
     * dispatcher, and it sees both real and error-derived responses.
     */
    suspend fun <T> execute(call : Call<ResponseResult<T>>) : ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                LogUtil.log("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.from(e).toResponse()
            }
        }
        checkTokenError(response)
        return response
    }

    suspend fun <T> execute2(call : Call<ResponseResult2<T>>) : ResponseResult2<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                LogUtil.log("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.from(e).toResponse2()
            }
        }
        checkTokenError2(response)
        return response
    }

    suspend fun <T> execute4(call : Call<ResponseResult4<T>>) : ResponseResult4<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                LogUtil.log("api-request", "request success")
                result
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.from(e).toResponse4()
            }
        }
        checkTokenError4(response)
        return response
    }

    /**
     * For a body like {"code":0,"msg":"ok",...}, the result gets code 0, msg "ok", and data equal
     * to transform applied to the entire JSON string, so transform must locate its own payload. A
     * missing code or msg key throws, and the catch turns that into an error response.
     */
    suspend fun <T> executeTransformEntity(call : Call<ResponseBody>, transform: (String)-> T?) : ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                // string() consumes the body, so it is read once into json and reused for logging,
                // parsing and transform.
                val json = result.string()
                LogUtil.log("esl-network", "apiCallTransformEntity json: $json")
                val jsonObject = JSONObject(json)
                val code = jsonObject.getInt("code")
                val msg = jsonObject.getString("msg")
                val data = transform(json)
                ResponseResult(code, msg, data)
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.from(e).toResponse()
            }
        }
        checkTokenError(response)
        return response
    }

    /**
     * Works like executeTransformEntity, but the transform's list goes into the fourth constructor
     * argument with null data, and the raw JSON is not logged.
     */
    suspend fun <T> executeTransformList(call : Call<ResponseBody>, transform: (String) -> List<T>) : ResponseResult<T> {
        val response = withContext(Dispatchers.IO) {
            try {
                val result = call.awaitResponse().body()!!
                val json = result.string()
                val jsonObject = JSONObject(json)
                val code = jsonObject.getInt("code")
                val msg = jsonObject.getString("msg")
                val list = transform(json)
                ResponseResult(code, msg, null, list)
            } catch (e: Throwable) {
                Log.e("ApiCaller", "request error", e)
                ApiException.from(e).toResponse()
            }
        }
        checkTokenError(response)
        return response
    }
}
