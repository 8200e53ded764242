package com.melrelix.esl.common.util

import com.melrelix.esl.network.response.TemplateGetData

/**
 * Holds the templates picked in the template list until the bind screen reads them by the id it
 * got back (a template is too large to pass in an intent).
 */
object TemplateDataManager {
    private val cache = mutableMapOf<String, TemplateGetData>()
    private var nextId = 0L

    /** Keeps [data] and gives the id to read it with. */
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
