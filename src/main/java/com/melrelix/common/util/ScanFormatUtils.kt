/*
 * Normalizes scanned ID text. An eight-character value whose first two characters parse as hex in
 * 1..126 gets a fixed prefix. Anything else comes back exactly as given, untrimmed.
 */
package com.melrelix.common.util

object ScanFormatUtils {
    private const val ID_LENGTH = 4
    private const val PREFIX = "FFFF"

    fun format(content: String): String {
        if (content.isEmpty()) {
            return ""
        }else{
            val tempId = content.trim().replace(":", "").uppercase()
            if (tempId.length == 8) {
                // ID_LENGTH / 2 is 2. For example, "1a:2b:3c:4d" becomes "1A2B3C4D", its first
                // byte 0x1A = 26 is in range, and "FFFF1A2B3C4D" is returned. Non-hex characters
                // parse to 0 and fail the range check.
                val firstBytes = tempId.substring(0, ID_LENGTH / 2).toIntOrNull(16) ?: 0
                if (firstBytes in 1..126
                ) {
                    return "$PREFIX$tempId"
                }
            }
            return content
        }


    }

    fun format2(content: String): String {
        if (content.isEmpty()) {
            return ""
        }else{
            return content
        }

    }


}
