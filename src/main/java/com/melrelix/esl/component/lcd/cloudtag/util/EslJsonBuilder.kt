/*
 * Builds JSON command strings for ESL devices. Each command is an object holding an action name
 * and a nested data object with the parameters. The APN and Wi-Fi builders copy their arguments
 * into data under fixed keys. The version query reuses the generic device-info query with a
 * one-field list.
 */
package com.melrelix.esl.component.lcd.cloudtag.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * ESL 设备的 JSON 配置构造工具
 */
object EslJsonBuilder {

    /**
     * APN 配置
     */
    fun buildEslApnConfig(
        name: String,
        type: String,
        username: String,
        password: String,
        auth: String,
        qos: Int,
        port: Int,
        url: String,
        clientId: String,
        mqttUsername: String,
        mqttPassword: String,
        intvl: Int,
        securityProtocol: String,
        req: String,
        rsp: String,
        notify: String
    ): String {
        // Int arguments such as qos, port and intvl are stored as JSON numbers and all others as
        // strings, which toString escapes.
        return JSONObject().apply {
            put("action", "apn_set")
            put("data", JSONObject().apply {
                put("name", name)
                put("type", type)
                put("username", username)
                put("password", password)
                put("auth", auth)
                put("qos", qos)
                put("port", port)
                put("url", url)
                put("clientId", clientId)
                put("mqttUsername", mqttUsername)
                put("mqttPassword", mqttPassword)
                put("intvl", intvl)
                put("securityProtocol", securityProtocol)
                put("req", req)
                put("rsp", rsp)
                put("notify", notify)
            })
        }.toString()
    }

    /**
     * Carries the same MQTT block as the APN command, but the network part is only ssid and
     * password. The network password and mqttPassword stay under separate keys.
     */
    fun buildEslWifiConfig(
        ssid: String,
        password: String,
        qos: Int,
        port: Int,
        url: String,
        clientId: String,
        mqttUsername: String,
        mqttPassword: String,
        intvl: Int,
        securityProtocol: String,
        req: String,
        rsp: String,
        notify: String
    ): String {
        return JSONObject().apply {
            put("action", "wifi_set")
            put("data", JSONObject().apply {
                put("ssid", ssid)
                put("password", password)
                put("qos", qos)
                put("port", port)
                put("url", url)
                put("clientId", clientId)
                put("mqttUsername", mqttUsername)
                put("mqttPassword", mqttPassword)
                put("intvl", intvl)
                put("securityProtocol", securityProtocol)
                put("req", req)
                put("rsp", rsp)
                put("notify", notify)
            })
        }.toString()
    }

    /**
     * 查询设备信息
     */
    fun buildQueryDeviceInfo(fields: List<String>): String {
        return JSONObject().apply {
            put("action", "query_device_info")
            put("data", JSONObject().apply {
                put("fields", JSONArray().apply {
                    // Fields keep the list's order, and an empty list yields an empty fields
                    // array.
                    fields.forEach { put(it) }
                })
            })
        }.toString()
    }

    /**
     * 查询固件版本
     */
    fun buildQueryVersion(): String {
        // For example, this returns
        // {"action":"query_device_info","data":{"fields":["firmwareVersion"]}}.
        return buildQueryDeviceInfo(listOf("firmwareVersion"))
    }
}
