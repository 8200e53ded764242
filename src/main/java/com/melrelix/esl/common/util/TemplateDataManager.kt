package com.melrelix.esl.common.util

import com.melrelix.esl.network.response.TemplateGetData

/**
 * The templates picked in the template list, kept in memory under an id that the list hands back
 * to the bind screens (as the LCD screens' LCDTemplateDataManager does for LCD templates).
 */
object TemplateDataManager {
    private val cache = mutableMapOf<String, TemplateGetData>()
    private var nextId = 0L

    fun cacheTemplateData(data: TemplateGetData): String {
        val id = "template_${nextId++}"
        cache[id] = data
        return id
    }

    fun getCachedTemplateData(id: String): TemplateGetData? = cache[id]

    fun clearAll() {
        cache.clear()
    }
}
