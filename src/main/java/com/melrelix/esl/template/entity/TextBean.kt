package com.melrelix.esl.template.entity

/**
 * Single or multi-line text element.
 */
class TextBean : TemplateElement() {
    var text: String? = null
    var previewText: String? = null
    var isMultiline: Boolean = false
}
