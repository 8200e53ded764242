package com.melrelix.esl.template.entity

/**
 * One drawable element of a template; properties are named after the element's JSON keys.
 */
open class TemplateElement {
    var id: String = ""
    var key: String? = null
    var showData: Boolean = false
    var isStatic: Boolean = false
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
    var color: String? = null
}
