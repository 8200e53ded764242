package com.melrelix.esl.common.util

import android.content.Context
import android.os.Bundle
import com.melrelix.common.base.BaseApplication

/**
 * The app's saved settings (login form, Wi-Fi and 4G forms, chosen functions, token), kept in the
 * application's shared preferences.
 */
object DataStoreUtil {

    private val store
        get() = BaseApplication.instance.getSharedPreferences("data_store", Context.MODE_PRIVATE)

    fun getStringData(key: String): String = store.getString(key, null) ?: ""

    fun getBoolData(key: String): Boolean = store.getBoolean(key, false)

    fun putData(key: String, value: Any) {
        store.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun putLoginData(bundle: Bundle) {
        store.edit().apply {
            bundle.keySet().forEach { key -> bundle.getString(key)?.let { putString(key, it) } }
        }.apply()
    }
}
