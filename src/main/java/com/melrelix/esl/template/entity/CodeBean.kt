package com.melrelix.esl.template.entity

import android.graphics.Bitmap

/**
 * Barcode or QR code element; bitmap holds the generated code image.
 */
class CodeBean : TemplateElement() {
    var text: String? = null
    var isBarCode: Boolean = false
    var isShowlabel: Boolean = false
    var barHeight: Int = 0
    var templateId: String? = null

    @Transient
    var bitmap: Bitmap? = null
}
