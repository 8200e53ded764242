package com.melrelix.esl.network.response

/**
 * The template bound to one side of a tag.
 */
data class TemplateShowData(
    val side: String,
    var demoId: String?,
    var demoName: String?,
    var demoData: String?
)
