package com.melrelix.esl.network.entity

/**
 * A template's name and its layout JSON, fetched by demo id.
 */
data class TemplateData(
    val demoName: String?,
    val demoData: String?
)
