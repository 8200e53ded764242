/*
 * Pixel width and height of a screen plus its size in inches.
 */
package com.melrelix.esl.clientv3.entity

data class ScreenSize(
    val height: Int,
    val inch: Double,
    val width: Int
)
