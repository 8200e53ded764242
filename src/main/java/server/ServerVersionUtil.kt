package server

import com.melrelix.common.util.VersionUtil

/**
 * Stands in for the missing server-version check the unbound-tag list asks: a V2 platform is one whose
 * reported system version is 2 or later.
 */
object ServerVersionUtil {
    fun isV2(): Boolean = (VersionUtil.serverVersion.substringBefore('.').toIntOrNull() ?: 0) >= 2
}
