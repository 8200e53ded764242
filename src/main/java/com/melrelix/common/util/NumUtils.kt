package com.melrelix.common.util

import kotlin.math.pow

object NumUtils {
    /** [value] rounded half up to [scale] decimal places, e.g. 37.56 at 1 gives 37.6. */
    fun setScale(value: Float, scale: Int): Float {
        val factor = 10f.pow(scale)
        return Math.round(value * factor) / factor
    }
}
