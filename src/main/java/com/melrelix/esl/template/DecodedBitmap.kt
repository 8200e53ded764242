package com.melrelix.esl.template

import android.graphics.Bitmap

/**
 * A decoded bitmap with its pixel size.
 */
class DecodedBitmap(val bitmap: Bitmap, val width: Int, val height: Int)
