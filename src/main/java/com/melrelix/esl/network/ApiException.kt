/*
 * Turns network call failures into a single ApiException type that carries a numeric code and a
 * localized message. fromThrowable sorts a throwable by its class into network, timeout,
 * certificate, parse or server errors, and reads the matching message from string resources. The
 * toResponse variants then wrap the code into the project's response result types, and two of them
 * also wrap the message.
 */
package com.melrelix.esl.network

import android.net.ParseException

import com.google.gson.JsonParseException
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult2
import com.melrelix.esl.network.response.ResponseResult3
import com.melrelix.esl.network.response.ResponseResult4

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

import app.res2.StringResources as NetworkStrings

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

import retrofit2.HttpException

class ApiException(
    val code: Int,
    override val message: String?,
    override val cause: Throwable? = null
) : RuntimeException(message, cause) {

    companion object {
        // 解析错误
        const val CODE_JSON_PARSE_ERROR = 4010

        // 网络错误
        const val CODE_NET_ERROR = 4000

        // 连接超时
        const val CODE_TIMEOUT = 4080

        // 服务器错误
        const val CODE_SERVER_ERROR = 5000

        fun fromThrowable(t: Throwable): ApiException {
            val context = BaseApplication.instance
            // Branches are tested from top to bottom and the first matching type wins. Each branch
            // returns directly, so only throwables that match none of them reach the fallback.
            when (t) {
                // 网络错误
                is HttpException -> {
                    // Any Retrofit HttpException maps to 4000, whatever its HTTP status.
                    return ApiException(CODE_NET_ERROR, context.getString(NetworkStrings.network_error))
                }
                // 主机地址未知
                is UnknownHostException -> {
                    return ApiException(CODE_NET_ERROR, context.getString(NetworkStrings.host_error))
                }
                // 连接超时
                is ConnectTimeoutException, is SocketTimeoutException -> {
                    // Example: a SocketTimeoutException gives code 4080 with the
                    // connection_timeout_error text.
                    return ApiException(
                        CODE_TIMEOUT,
                        context.getString(NetworkStrings.connection_timeout_error)
                    )
                }
                // 网络连接失败
                is ConnectException -> {
                    return ApiException(
                        CODE_NET_ERROR,
                        context.getString(NetworkStrings.connect_fail_error)
                    )
                }
                // 证书验证失败
                is SSLHandshakeException -> {
                    return ApiException(
                        CODE_NET_ERROR,
                        context.getString(NetworkStrings.Certificate_validation_failed_error)
                    )
                }
                // 解析数据失败
                is JsonParseException, is JSONException, is ParseException -> {
                    return ApiException(
                        CODE_JSON_PARSE_ERROR,
                        context.getString(NetworkStrings.parse_error)
                    )
                }
                else -> {}
            }
            // Example: a NullPointerException ends here as code 5000 with the net_request_failed
            // text. The result never keeps t as its cause.
            return ApiException(CODE_SERVER_ERROR, context.getString(NetworkStrings.net_request_failed))
        }
    }

    /**
     * A null message becomes an empty string here and in toResponse2, while toResponse3 and
     * toResponse4 pass only the code. T cannot be inferred from any argument, so callers must
     * supply it.
     */
    fun <T> toResponse() =
        ResponseResult<T>(code, message ?: "")

    fun <T> toResponse2() =
        ResponseResult2<T>(code, message ?: "")

    fun <T> toResponse3() =
        ResponseResult3<T>(code)

    fun <T> toResponse4() =
        ResponseResult4<T>(code)
}
