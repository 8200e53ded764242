/*
 * Turns each device command into a JSON string shaped as {"action": name, "data": object}, built
 * with org.json and returned through toString. The query shortcuts route through
 * buildQueryDeviceInfo, and the parameter setters route through buildSetDeviceParams, so changing
 * either of those two changes the output of their callers. The object keeps no state, so calls may
 * come in any order. Only buildLegacyQuery departs from the action/data shape, and only the
 * enterprise Wi-Fi builder changes its fields by device protocol.
 */
package com.melrelix.esl.component.lcd.cloudtag.util

import com.valnora.esl.base.ProtocolType
import org.json.JSONArray
import org.json.JSONObject

/**
 * LCD 设备 JSON 构建工具
 */
object LcdJsonBuilder {

    /**
     * The "actions" array keeps the list's order, and an empty list still sends an empty array
     * rather than dropping the key.
     */
    fun buildBatchQuery(actions: List<String>): String {
        val json = JSONObject().apply {
            put("action", "batch_query")
            put("data", JSONObject().apply {
                put("actions", JSONArray().apply {
                    actions.forEach { put(it) }
                })
            })
        }
        return json.toString()
    }

    fun buildClearScreen(): String {
        val json = JSONObject().apply {
            put("action", "clear_screen")
            put("data", JSONObject())
        }
        return json.toString()
    }

    /**
     * Each map entry becomes a key in "data" as given, and a null value leaves its key out,
     * because org.json's put removes a key whose value is null.
     */
    fun buildCustomCommand(action: String, data: Map<String, Any?>): String {
        val json = JSONObject().apply {
            put("action", action)
            put("data", JSONObject().apply {
                data.forEach { (k, v) -> put(k, v) }
            })
        }
        return json.toString()
    }

    fun buildEnterpriseWifiConfig(
        deviceType: ProtocolType,
        ssid: String,
        username: String,
        password: String,
        keyManagement: String = "",
        eap: String = "PEAP",
        phase2: String = "MSCHAPV2",
        certificate: String = "",
        anonymous: String = "",
        url: String,
        userId: String = "",
        merchantCode: String = ""
    ): String {
        // PG_LCD adds userId and merchantCode only when they are non-empty and defaults
        // keyManagement to WPA-EAP. RD_LCD never sends those two fields and defaults to wpa2. Any
        // other protocol yields an empty string, not JSON.
        return when (deviceType) {
            ProtocolType.PG_LCD -> {
                JSONObject().apply {
                    put("action", "ent_wifi_set")
                    put("data", JSONObject().apply {
                        if (userId.isNotEmpty()) put("userId", userId)
                        if (merchantCode.isNotEmpty()) put("merchantCode", merchantCode)
                        put("url", url)
                        put("ssid", ssid)
                        put("username", username)
                        put("password", password)
                        // An empty keyManagement, which is the default, is replaced here.
                        // Certificate and anonymous are always sent, and they stay empty when not
                        // given.
                        put("keyManagement", keyManagement.ifEmpty { "WPA-EAP" })
                        put("eap", eap)
                        put("phase2", phase2)
                        put("certificate", certificate)
                        put("anonymous", anonymous)
                    })
                }.toString()
            }
            ProtocolType.RD_LCD -> {
                JSONObject().apply {
                    put("action", "ent_wifi_set")
                    put("data", JSONObject().apply {
                        put("url", url)
                        put("ssid", ssid)
                        put("username", username)
                        put("password", password)
                        put("keyManagement", keyManagement.ifEmpty { "wpa2" })
                        put("eap", eap)
                        put("phase2", phase2)
                        put("certificate", certificate)
                        put("anonymous", anonymous)
                    })
                }.toString()
            }
            else -> ""
        }
    }

    fun buildFactoryReset(): String {
        val json = JSONObject().apply {
            put("action", "factory_reset")
            put("data", JSONObject())
        }
        return json.toString()
    }

    /**
     * The query name itself becomes the only top-level key, so "wifi" gives {"wifi":{}} with no
     * action field.
     */
    fun buildLegacyQuery(queryType: String): String {
        return JSONObject().apply {
            put(queryType, JSONObject())
        }.toString()
    }

    /**
     * The requested field names go into the "fields" array in list order, and an empty list sends
     * an empty array.
     */
    fun buildQueryDeviceInfo(fields: List<String>): String {
        val json = JSONObject().apply {
            put("action", "query_device_info")
            put("data", JSONObject().apply {
                put("fields", JSONArray().apply {
                    fields.forEach { put(it) }
                })
            })
        }
        return json.toString()
    }

    /**
     * Delegates to buildQueryDeviceInfo and produces
     * {"action":"query_device_info","data":{"fields":["mac"]}}.
     */
    fun buildQueryMac(): String = buildQueryDeviceInfo(listOf("mac"))

    fun buildQueryNetworkStatus(): String {
        val json = JSONObject().apply {
            put("action", "query_network_status")
            put("data", JSONObject())
        }
        return json.toString()
    }

    fun buildQueryServerInfo(): String {
        val json = JSONObject().apply {
            put("action", "query_server_info")
            put("data", JSONObject())
        }
        return json.toString()
    }

    fun buildQueryVersion(): String = buildQueryDeviceInfo(listOf("firmwareVersion"))

    fun buildQueryWifiInfo(): String {
        val json = JSONObject().apply {
            put("action", "query_wifi_info")
            put("data", JSONObject())
        }
        return json.toString()
    }

    fun buildRebootDevice(): String {
        val json = JSONObject().apply {
            put("action", "reboot_device")
            put("data", JSONObject())
        }
        return json.toString()
    }

    /**
     * Example: 80 gives {"action":"set_device_params","data":{"brightness":80}} through
     * buildSetDeviceParams.
     */
    fun buildSetBrightness(brightness: Int): String {
        return buildSetDeviceParams(mapOf("brightness" to brightness))
    }

    fun buildSetDeviceName(deviceName: String): String {
        return buildSetDeviceParams(mapOf("device_name" to deviceName))
    }

    /**
     * Shared by the brightness, name and refresh-interval setters, each passing a one-entry map.
     * Null values drop their keys, as in buildCustomCommand.
     */
    fun buildSetDeviceParams(params: Map<String, Any?>): String {
        val json = JSONObject().apply {
            put("action", "set_device_params")
            put("data", JSONObject().apply {
                params.forEach { (k, v) -> put(k, v) }
            })
        }
        return json.toString()
    }

    fun buildSetRefreshInterval(intervalSeconds: Int): String {
        return buildSetDeviceParams(mapOf("refresh_interval" to intervalSeconds))
    }

    /**
     * The default is read at each call, so it is the current epoch time in milliseconds, not
     * seconds.
     */
    fun buildSyncTime(timestamp: Long = System.currentTimeMillis()): String {
        val json = JSONObject().apply {
            put("action", "sync_time")
            put("data", JSONObject().apply {
                put("timestamp", timestamp)
            })
        }
        return json.toString()
    }

    fun buildUpdateScreen(content: String, templateId: String? = null): String {
        val json = JSONObject().apply {
            put("action", "update_screen")
            put("data", JSONObject().apply {
                put("content", content)
                // Only null omits template_id, so an empty string is still sent.
                if (templateId != null) put("template_id", templateId)
            })
        }
        return json.toString()
    }

    fun buildWifiConfig(ssid: String, password: String, url: String = "", userId: String = "", merchantCode: String = ""): String {
        val json = JSONObject().apply {
            put("action", "wifi_set")
            put("data", JSONObject().apply {
                put("ssid", ssid)
                put("password", password)
                // The url is always sent, even when empty, while userId and merchantCode appear
                // only when they are non-empty.
                put("url", url)
                if (userId.isNotEmpty()) put("userId", userId)
                if (merchantCode.isNotEmpty()) put("merchantCode", merchantCode)
            })
        }
        return json.toString()
    }

}
