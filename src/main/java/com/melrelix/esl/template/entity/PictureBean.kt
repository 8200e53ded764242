package com.melrelix.esl.template.entity

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Picture element; content is base64 image data, pictureRes a drawable id (-1 for none).
 */
class PictureBean : TemplateElement() {
    var content: String? = null
    var pictureRes: Int = -1
    var templateId: String? = null

    @Transient
    var bitmap: Bitmap? = null

    @Transient
    var rectF: RectF? = null
}
