/*
 * Carries connection settings such as url, port, credentials, client id and qos; every field is
 * nullable, so callers must check each before use.
 */
package com.melrelix.esl.network.response

data class EslMqttConfigData(
    val qos: Int?, // 全部可空
    val securityProtocol: String?,
    val port: Int?,
    val pwd: String?,
    val intvl: Int?,
    val url: String?,
    val client_id: String?,
    val rsp: String?,
    val notify: String?,
    val username: String?,
    val req: String?
)
