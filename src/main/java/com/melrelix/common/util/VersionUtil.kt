package com.melrelix.common.util

import android.content.Context

/**
 * The platform's system version, as the server reports it after login, and the app's own version.
 */
object VersionUtil {
    var serverVersion: String = ""
        private set

    fun setVersion(version: String?) {
        serverVersion = version ?: ""
    }

    /** True when the server told its version at login; older servers have no version to tell. */
    fun isNewVersion(): Boolean = serverVersion.isNotEmpty()
    /** Platforms that report their version (getServerVersion) serve the LCD bind and unbind calls. */
    fun isVersionSupported(): Boolean = serverVersion.isNotEmpty()

    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
