package com.melrelix.esl.template.entity

/**
 * Rectangle, triangle, line or ellipse spanning (x1, y1) to (x2, y2).
 */
class ShapeBean : TemplateElement() {
    var x1: Float = 0f
    var y1: Float = 0f
    var x2: Float = 0f
    var y2: Float = 0f
    var type: String? = null
    var spec: String? = null
    var fill_mode: String? = null
}
