/*
 * Suspending helpers that await a Retrofit Call and return a ResponseResult instead of throwing.
 * Any Throwable, such as a network error, a null body or bad JSON, is logged and passed to
 * ApiException.from(e).toResponse(). The two transform variants read code and msg from the raw
 * JSON and leave the payload to a parser the caller supplies.
 */
package com.melrelix.esl.clientv3.net

import android.util.Log
import com.melrelix.esl.clientv3.net.response.ResponseResult
import lib.common.util.log.AppLogger
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.awaitResponse

suspend fun apiCall(call: Call<*>): ResponseResult<*> {
    return try {
        val loginWrapper = call.awaitResponse()
        // The body is only cast to ResponseResult at runtime. A null body, which Retrofit gives
        // for a non-2xx reply, fails the cast and ends in the catch.
        loginWrapper.body() as ResponseResult<*>
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.from(e).toResponse()
    }
}

@Suppress("UNCHECKED_CAST")
suspend fun <T> apiCallTransformEntity(
    call: Call<ResponseBody>,
    transform: (json: String) -> T
): ResponseResult<*> {
    return try {
        val res = call.awaitResponse()
        val data = res.body()
        // string() reads the whole body once. That text is parsed here for code and msg and passed
        // unchanged to transform, so {"code":200,"msg":"ok",...} gives ResponseResult(200, "ok",
        // transform(json)).
        val json = data!!.string()
        AppLogger.log("esl_network", "apiCallTransformEntity json: $json")
        val jsonObject = JSONObject(json)
        ResponseResult(
            jsonObject.getInt("code"),
            jsonObject.getString("msg"),
            transform(json)
        )
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.from(e).toResponse()
    }
}

@Suppress("UNCHECKED_CAST")
suspend fun apiCallTransformList(
    call: Call<ResponseBody>,
    transform: (json: String) -> List<Any>
): ResponseResult<*> {
    return try {
        val res = call.awaitResponse()
        val data = res.body()
        val json = data!!.string()
        AppLogger.print("esl_network", "apiCallTransformList json: $json")
        val jsonObject = JSONObject(json)
        // Works like apiCallTransformEntity, except the third argument is null and the parsed list
        // goes in the fourth.
        ResponseResult<Any>(
            jsonObject.getInt("code"),
            jsonObject.getString("msg"),
            null,
            transform(json)
        )
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.from(e).toResponse()
    }
}
