package com.melrelix.common.util

import java.util.Locale

/**
 * MAC address forms: "AA:BB:CC:DD:EE:FF" as devices advertise it, "aabbccddeeff" as the platform keeps it.
 */
object MacFormatUtils {

    fun macAddressToMac(macAddress: String): String = macAddress.replace(":", "")

    fun macAddressToMacForLowerCase(macAddress: String): String = macAddressToMac(macAddress).lowercase(Locale.ROOT)

    fun macToMacAddress(mac: String): String =
        macAddressToMac(mac).uppercase(Locale.ROOT).chunked(2).joinToString(":")
}
