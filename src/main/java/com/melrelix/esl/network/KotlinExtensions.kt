/*
 * Suspending helpers run a Retrofit call and turn every thrown error into an error-shaped response
 * built by ApiException, so callers always get a result object instead of an exception. The four
 * numbered variants differ only in their response type and in which ApiException conversion they
 * use. The two generic helpers read the raw body as JSON, take its code and msg, and hand the full
 * text to a caller-supplied transform. No state is shared between calls.
 */
package com.melrelix.esl.network

import android.util.Log
import com.melrelix.common.util.dLog
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult2
import com.melrelix.esl.network.response.ResponseResult3
import com.melrelix.esl.network.response.ResponseResult4
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.awaitResponse

suspend fun apiCall(call: Call<ResponseResult<Any>>): ResponseResult<Any> {
    return try {
        val response = call.awaitResponse()
        // Retrofit leaves body() null for non-2xx responses, so the !! throws there and the
        // failure is returned through the catch below.
        response.body()!!.also {
            dLog("api-request", "request success")
        }
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse()
    }
}
suspend fun apiCall2(call: Call<ResponseResult2<Any>>): ResponseResult2<Any> {
    return try {
        val response = call.awaitResponse()
        response.body()!!.also {
            dLog("api-request", "request success")
        }
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse2()
    }
}
suspend fun apiCall3(call: Call<ResponseResult3<Any>>): ResponseResult3<Any> {
    return try {
        val response = call.awaitResponse()
        response.body()!!.also {
            dLog("api-request", "request success")
        }
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse3()
    }
}
suspend fun apiCall4(call: Call<ResponseResult4<Any>>): ResponseResult4<Any> {
    return try {
        val response = call.awaitResponse()
        response.body()!!.also {
            dLog("api-request", "request success")
        }
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse4()
    }
}

// Reads code and msg from the raw JSON body and maps the whole body to the data entity.
suspend fun <T> apiCallTransformEntity(call: Call<ResponseBody>,transform: (String) -> T): ResponseResult<T> {
    return try {
        val response = call.awaitResponse()
        // string() consumes the body stream, so the text is read once and reused for both the
        // header fields and the transform.
        val json = response.body()!!.string()
        dLog("", "apiCallTransformEntity json: $json")
        val jObj = JSONObject(json)
        // A missing or non-integer code, or a missing msg, makes JSONObject throw, so transform
        // never runs and the catch builds the error result.
        val objCode = jObj.getInt("code")
        val objMsg = jObj.getString("msg")
        // The mapped entity fills the third constructor slot.
        return ResponseResult(objCode, objMsg,transform(json))
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse()
    }
}

// Reads code and msg from the raw JSON body and maps the whole body to the result list.
suspend fun <T> apiCallTransformList(call: Call<ResponseBody>,transform: (String) -> List<T>): ResponseResult<T> {
    return try {
        val response = call.awaitResponse()
        val json = response.body()!!.string()
        val jObj = JSONObject(json)
        val objCode = jObj.getInt("code")
        val objMsg = jObj.getString("msg")
        // Unlike the entity helper, the third slot is null and the mapped list fills the fourth.
        return ResponseResult(objCode, objMsg, null, transform(json))
    } catch (e: Throwable) {
        Log.e("ApiCaller", "request error", e)
        ApiException.fromThrowable(e).toResponse()
    }
}
