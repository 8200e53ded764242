package com.melrelix.esl.service_tag

/**
 * A downloaded demo: its template name and data, and how long the request took in ms.
 */
data class ItemData(
    val id: String,
    val demoName: String,
    val demoData: String,
    val requestTime: Long
)
