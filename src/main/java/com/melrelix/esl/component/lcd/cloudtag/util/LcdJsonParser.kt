/*
 * Pulls individual values and small result objects out of LCD device JSON replies using org.json.
 * Every function parses the raw string again, keeps no state, and can be called in any order. On a
 * parse or type failure each function logs the error and returns null, false or the given default
 * instead of throwing. Most readers look inside a "data" object first and then fall back to the
 * top level, so wrapped and flat replies both work. Success is judged two ways:
 * parseCommonResponse treats a missing "success" as true, while isSuccess requires a top-level
 * "code" of 0.
 */
package com.melrelix.esl.component.lcd.cloudtag.util

import android.util.Log
import org.json.JSONObject

/**
 * LCD 设备 JSON 响应解析工具类
 */
object LcdJsonParser {
    /**
     * Used for all error logs here and as the default tag of logResponse.
     */
    private const val TAG = "LcdJsonParser"

    /**
     * 从 JSON 响应中获取整数字段值
     * 支持嵌套字段（data 对象中）
     * 
     * @param jsonResponse JSON 响应字符串
     * @param fieldName 字段名称
     * @return 字段值，如果不存在或解析失败则返回 null
     */
    fun getIntField(jsonResponse: String, fieldName: String): Int? {
        return try {
            val json = JSONObject(jsonResponse)
            // If "data" exists but is not an object, getJSONObject throws and the result is null
            // even when the top level has the field. For example {"data":"x","battery":5} gives
            // null.
            if (json.has("data")) {
                val dataJson = json.getJSONObject("data")
                if (dataJson.has(fieldName)) {
                    // getInt accepts numeric strings and truncates fractions, so "85" and 85.9
                    // both give 85. A non-numeric value throws and ends in null; it does not fall
                    // through to the top level.
                    return dataJson.getInt(fieldName)
                }
            }
            // Reached only when "data" is absent or lacks the field. A value inside "data" wins,
            // so {"data":{"x":1},"x":2} gives 1.
            if (json.has(fieldName)) {
                json.getInt(fieldName)
            } else {
                null
            }
        } catch (e: Exception) {
            // The log carries only the field name and exception text, not the response body.
            Log.e(TAG, "获取整数字段 $fieldName 失败: ${e.message}")
            null
        }
    }

    /**
     * 从 JSON 响应中获取布尔字段值
     * 
     * @param jsonResponse JSON 响应字符串
     * @param fieldName 字段名称
     * @param defaultValue 默认值
     * @return 字段值，如果不存在或解析失败则返回默认值
     */
    fun getBooleanField(jsonResponse: String, fieldName: String, defaultValue: Boolean = false): Boolean {
        return try {
            val json = JSONObject(jsonResponse)
            if (json.has("data")) {
                val dataJson = json.getJSONObject("data")
                if (dataJson.has(fieldName)) {
                    // Besides real booleans, the strings "true" and "false" are accepted. Any
                    // other value throws and yields defaultValue, not the top-level field.
                    return dataJson.getBoolean(fieldName)
                }
            }
            if (json.has(fieldName)) {
                json.getBoolean(fieldName)
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取布尔字段 $fieldName 失败: ${e.message}")
            defaultValue
        }
    }

    /**
     * 从 JSON 响应中获取字符串字段值
     * 
     * @param jsonResponse JSON 响应字符串
     * @param fieldName 字段名称
     * @return 字段值，如果不存在或解析失败则返回 null
     */
    fun getField(jsonResponse: String, fieldName: String): String? {
        return try {
            val json = JSONObject(jsonResponse)
            if (json.has("data")) {
                val dataJson = json.getJSONObject("data")
                if (dataJson.has(fieldName)) {
                    // getString turns non-string values into text, so a number 5 comes back as
                    // "5".
                    return dataJson.getString(fieldName)
                }
            }
            if (json.has(fieldName)) {
                json.getString(fieldName)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取字段 $fieldName 失败: ${e.message}")
            null
        }
    }

    /**
     * 通用响应数据类
     * 用于标准化 LCD 设备的 JSON 响应
     */
    data class CommonResponse(
        val success: Boolean,
        val code: Int? = null,
        val message: String? = null,
        val data: JSONObject? = null
    )

    /**
     * 解析通用响应
     * 
     * @param jsonResponse JSON 响应字符串
     * @return CommonResponse，如果解析失败则 success=false
     */
    fun parseCommonResponse(jsonResponse: String): CommonResponse {
        return try {
            val json = JSONObject(jsonResponse)
            // A reply without "success", such as {"code":500}, still gets success = true; callers
            // must check code themselves. A "data" that is not an object throws and turns the
            // whole result into a failure.
            CommonResponse(
                success = json.optBoolean("success", true), // 缺省时默认 true
                code = if (json.has("code")) json.getInt("code") else null,
                message = json.optString("message", null),
                data = if (json.has("data")) json.getJSONObject("data") else null
            )
        } catch (e: Exception) {
            Log.e(TAG, "解析通用响应失败: ${e.message}")
            // On failure, message holds the exception text rather than any server message.
            CommonResponse(success = false, code = null, message = e.message, data = null)
        }
    }

    /**
     * 解析电池电量
     * 统一格式：{ "battery": 85 }
     * 
     * @param jsonResponse JSON 响应字符串
     * @return 电池电量，如果获取失败则返回 null
     */
    fun parseBattery(jsonResponse: String): Int? {
        return try {
            val json = JSONObject(jsonResponse)
            // Unlike getIntField, once "data" exists only that object is searched.
            // {"data":{},"battery":80} gives null.
            val dataJson = if (json.has("data")) json.getJSONObject("data") else json
            if (dataJson.has("battery")) {
                dataJson.getInt("battery")
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析电池电量失败: ${e.message}")
            null
        }
    }

    /**
     * 解析 MAC 地址
     * 统一格式：{ "mac": "AA:BB:CC:DD:EE:FF" }
     * 先查 data 对象中的 mac，再查顶层的 mac、device_mac、macAddress
     * 
     * @param jsonResponse JSON 响应字符串
     * @return MAC 地址字符串，如果获取失败则返回 null
     */
    fun parseMac(jsonResponse: String): String? {
        return try {
            val json = JSONObject(jsonResponse)
            // Inside "data" only the key "mac" is tried; the alternate names are checked only at
            // the top level.
            if (json.has("data")) {
                val dataJson = json.getJSONObject("data")
                if (dataJson.has("mac")) {
                    return dataJson.getString("mac")
                }
            }
            when {
                // The first present key wins in the order mac, device_mac, macAddress.
                json.has("mac") -> json.getString("mac")
                json.has("device_mac") -> json.getString("device_mac")
                json.has("macAddress") -> json.getString("macAddress")
                else -> {
                    Log.w(TAG, "未找到 MAC 地址字段")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析 MAC 地址失败: ${e.message}")
            null
        }
    }

    /**
     * 解析版本信息
     * 兼容 data 包装和直接返回两种格式
     * 
     * @param jsonResponse JSON 响应字符串
     * @return 版本字符串，如果获取失败则返回 null
     */
    fun parseVersion(jsonResponse: String): String? {
        return try {
            val json = JSONObject(jsonResponse)
            val dataJson = if (json.has("data")) json.getJSONObject("data") else json
            // There is no top-level fallback when "data" exists, and a missing key gives null.
            dataJson.optString("firmwareVersion", null)
        } catch (e: Exception) {
            Log.e(TAG, "解析固件版本失败: ${e.message}")
            null
        }
    }

    /**
     * 服务器信息数据类
     */
    data class ServerInfo(
        val serverUrl: String? = null,
        val port: String? = null,
        val clientId: String? = null,
        val connected: Boolean = false
    )

    /**
     * 解析服务器信息
     * 统一格式：{ "server_url": "...", "port": "...", "client_id": "...", "connected": true/false }
     * 
     * @param jsonResponse JSON 响应字符串
     * @return ServerInfo，如果解析失败则返回 null
     */
    fun parseServerInfo(jsonResponse: String): ServerInfo? {
        return try {
            val json = JSONObject(jsonResponse)
            val dataJson = if (json.has("data")) json.getJSONObject("data") else json
            
            // Missing keys become null or false, so a valid JSON reply always yields a ServerInfo.
            // A numeric port such as 8080 is stored as the string "8080".
            ServerInfo(
                serverUrl = dataJson.optString("server_url", null),
                port = dataJson.optString("port", null),
                clientId = dataJson.optString("client_id", null),
                connected = dataJson.optBoolean("connected", false)
            )
        } catch (e: Exception) {
            Log.e(TAG, "解析服务器信息失败: ${e.message}")
            null
        }
    }

    /**
     * WiFi 信息数据类
     */
    data class WifiInfo(
        val ssid: String? = null,
        val connected: Boolean = false,
        val signalStrength: Int? = null,
        val ipAddress: String? = null
    )

    /**
     * 解析 WiFi 信息
     * 统一格式：{ "ssid": "...", "connected": true/false, "signal_strength": -50, "ip_address": "..." }
     * 
     * @param jsonResponse JSON 响应字符串
     * @return WifiInfo，如果解析失败则返回 null
     */
    fun parseWifiInfo(jsonResponse: String): WifiInfo? {
        return try {
            val json = JSONObject(jsonResponse)
            val dataJson = if (json.has("data")) json.getJSONObject("data") else json
            
            // Fields are read from "data" when present, otherwise from the top level.
            WifiInfo(
                ssid = dataJson.optString("ssid", null),
                connected = dataJson.optBoolean("connected", false),
                signalStrength = if (dataJson.has("signal_strength")) dataJson.getInt("signal_strength") else null,
                ipAddress = dataJson.optString("ip_address", null)
            )
        } catch (e: Exception) {
            Log.e(TAG, "解析 WiFi 信息失败: ${e.message}")
            null
        }
    }

    /**
     * 检查 JSON 响应是否表示操作成功（code 为 0）
     *
     * @param jsonResponse JSON 响应字符串
     * @return 是否成功
     */
    fun isSuccess(jsonResponse: String): Boolean {
        return try {
            val json = JSONObject(jsonResponse)
            // Only a top-level code equal to 0 counts. {"success":true} gives false here, while
            // parseCommonResponse reports success for it.
            if (json.has("code") && json.getInt("code") == 0) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查操作状态失败: ${e.message}")
            false
        }
    }

    /**
     * 从 JSON 响应中获取错误消息
     *
     * @param jsonResponse JSON 响应字符串
     * @return 错误消息，如果不存在或解析失败则返回 null
     */
    fun getErrorMessage(jsonResponse: String): String? {
        return try {
            val json = JSONObject(jsonResponse)
            // Only the top level is searched, and the first key present wins.
            // {"message":"a","error":"b"} gives "b".
            when {
                json.has("error") -> json.getString("error")
                json.has("message") -> json.getString("message")
                json.has("msg") -> json.getString("msg")
                json.has("error_message") -> json.getString("error_message")
                else -> null
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取错误消息失败: ${e.message}")
            null
        }
    }

    /**
     * 统一记录 JSON 解析日志
     *
     * @param jsonResponse JSON 响应字符串
     * @param tag 日志标签
     */
    fun logResponse(jsonResponse: String, tag: String = TAG) {
        try {
            // Valid JSON is logged pretty-printed with two-space indent. Anything unparseable is
            // logged raw in the catch, so this never throws on bad input.
            Log.d(tag, "JSON 响应: ${JSONObject(jsonResponse).toString(2)}")
        } catch (e: Exception) {
            Log.d(tag, "原始响应: $jsonResponse")
        }
    }
}
