package com.melrelix.esl.network

import android.annotation.SuppressLint
import com.melrelix.common.base.BaseApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * The connection to the ESL server: the scheme and host typed at login, the auth token, JSON
 * request bodies and the Retrofit client that sends them. A host given as an IP address is served
 * on port 5083; a domain name on the scheme's own port.
 */
object JsonRequestBodies {

    const val defaultScheme = "http"

    private const val IP_ADDRESS_PORT = 5083

    private const val TOKEN_HEADER = "token"

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    private val ipAddressRegex = Regex("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$")

    val instance: JsonRequestBodies
        get() = this

    /** Absolute image and file URLs start with this; relative ones get imageBaseUrl() in front. */
    const val httpPrefix = "http"

    val imageBaseUrl: String
        get() = getServerUrl()

    private var scheme = defaultScheme
    private var host = ""
    private var noSslCheck = false
    private var apiService: EslApiService? = null
    private var apiServiceBaseUrl = ""

    fun setScheme(scheme: String) {
        this.scheme = scheme
    }

    fun setHost(host: String) {
        this.host = host
    }

    fun host(): String = host

    fun isIpAddress(host: String): Boolean = ipAddressRegex.matches(host)

    /** The server's root, without a trailing "/", e.g. http://192.0.2.1:5083. */
    fun getServerUrl(): String =
        if (isIpAddress(host)) "$scheme://$host:$IP_ADDRESS_PORT" else "$scheme://$host"

    fun baseUrl(): String = getServerUrl() + "/"

    fun getBaseUrl(): String = baseUrl()

    fun imageBaseUrl(): String = imageBaseUrl

    fun urlPrefix(): String = httpPrefix

    fun fullUrlMark(): String = httpPrefix

    fun token(): String = BaseApplication.token

    fun getToken(): String = token()

    fun fromString(json: String): RequestBody = json.toRequestBody(jsonMediaType)

    fun toRequestBody(json: String): RequestBody = fromString(json)

    @JvmName("stringToRequestBody")
    fun String.toRequestBody(): RequestBody = fromString(this)

    fun createJsonBody(json: String): RequestBody = fromString(json)

    /**
     * With true, any server certificate and host name is accepted (servers with a self-signed
     * certificate).
     */
    fun setNoSslCheck(noSslCheck: Boolean) {
        this.noSslCheck = noSslCheck
        apiService = null
    }

    /**
     * With false, the previous session ends before a new login: its token is dropped and the client
     * is built again for the address just entered.
     */
    fun setLoginEnabled(enabled: Boolean) {
        if (!enabled) {
            BaseApplication.token = ""
            apiService = null
        }
    }

    /** The API of the server set last; a new client is built whenever that address changed. */
    fun getApiService(): EslApiService {
        val baseUrl = baseUrl()
        val service = apiService
        if (service != null && apiServiceBaseUrl == baseUrl) {
            return service
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create(BaseApplication.gson))
            .build()
            .create(EslApiService::class.java)
            .also {
                apiService = it
                apiServiceBaseUrl = baseUrl
            }
    }

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = BaseApplication.token
                val request = if (token.isEmpty()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header(TOKEN_HEADER, token).build()
                }
                chain.proceed(request)
            }
        if (noSslCheck) {
            val trustAll = TrustAllManager()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustAll), SecureRandom())
            builder.sslSocketFactory(sslContext.socketFactory, trustAll)
            builder.hostnameVerifier { _, _ -> true }
        }
        return builder.build()
    }

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }
}
