package com.melrelix.esl.clientv3.entity

/**
 * Every property is read-only and non-nullable; equality compares all six.
 */
data class ScreenData(
    val colour: String,
    val firmwareType: String,
    val inch: Double,
    val screenId: String,
    val screenSize: ScreenSize,
    val transpose: String
)
