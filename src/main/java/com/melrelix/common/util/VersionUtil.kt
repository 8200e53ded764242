package com.melrelix.common.util

/**
 * The platform's system version, as the server reports it after login.
 */
object VersionUtil {
    var serverVersion: String = ""
        private set

    fun setVersion(version: String?) {
        serverVersion = version ?: ""
    }
}
