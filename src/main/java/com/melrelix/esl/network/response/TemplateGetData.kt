package com.melrelix.esl.network.response

/**
 * A template with its layout JSON (demoData) and preview values: previewing for a single-value
 * template (templateType 0), multivaluesPreviewing for a multi-value one.
 */
data class TemplateGetData(
    val demoId: String,
    val demoName: String?,
    var demoData: String?,
    val templateType: Int,
    val orientation: Int,
    val color: String?,
    val previewing: Map<String, String>?,
    val multivaluesPreviewing: List<HashMap<String, String>?>?,
    val multivaluesCount: Int,
    val screenSize: ScreenSize?,
    val thumbPath: String? = null
)
