package com.melrelix.common.util

import java.security.MessageDigest

object Md5Util {
    /** Lower-case hex MD5 of the UTF-8 bytes of [text]. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
