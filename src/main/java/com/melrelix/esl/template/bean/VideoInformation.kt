/*
 * Parcelable record of a video item's position, size, id and index; isCarousel is false unless
 * passed.
 */
package com.melrelix.esl.template.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoInformation(
    val height: Float,
    val id: String?,
    val values_index: Int,
    val width: Float,
    val x: Float,
    val y: Float,
    val isCarousel: Boolean = false
): Parcelable
