package com.melrelix.common.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Number formatting for progress texts.
 */
object NumUtils {
    /** The value rounded half up to [scale] decimals: 37.46f, 1 gives 37.5f. */
    fun setScale(value: Float, scale: Int): Float =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toFloat()
}
