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

    /** True when the server told its version at login; older servers have no version to tell. */
    fun isNewVersion(): Boolean = serverVersion.isNotEmpty()
}
