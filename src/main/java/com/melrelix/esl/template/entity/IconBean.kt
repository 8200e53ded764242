package com.melrelix.esl.template.entity

/**
 * Icon element; content is an icofont key.
 */
class IconBean : TemplateElement() {
    var content: String? = null
}
