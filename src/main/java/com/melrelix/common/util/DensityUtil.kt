/*
 * Converts between dp and pixels by screen density, adding 0.5 to round: 10dp at density 2.75
 * gives 28px.
 */
package com.melrelix.common.util

import android.content.Context

object DensityUtil {

    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dip(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
}
