package com.melrelix.common.util

object ListUtil {
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
