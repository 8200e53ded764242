package com.melrelix.common.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrelix.esl.common.util.DataStoreUtil

/**
 * The server addresses the user has logged in to, newest first, kept as a JSON array string; it
 * starts with the ones saved under "ip_address_array".
 */
class DeviceIPManager {

    private val ips = mutableListOf<String>()

    init {
        parseArrays(DataStoreUtil.getStringData("ip_address_array"))
    }

    fun addIP(ip: String) {
        ips.remove(ip)
        ips.add(0, ip)
    }

    fun getIP(): String = Gson().toJson(ips)

    fun parseArrays(json: String) {
        ips.clear()
        if (json.isNotEmpty()) {
            ips.addAll(Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type))
        }
    }

    fun getArrays(): List<String> = ips
}
