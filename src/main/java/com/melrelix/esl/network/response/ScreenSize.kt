/*
 * A screen's width, height and diagonal in inches, passable through a Bundle.
 */
package com.melrelix.esl.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the three constructor properties.
 */
@Parcelize
data class ScreenSize(
    val height: Int,
    val inch: Double,
    val width: Int
) : Parcelable
