/*
 * True for a null or empty collection; callable statically from Java.
 */
package com.melrelix.common.util

object ListUtil {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()
}
