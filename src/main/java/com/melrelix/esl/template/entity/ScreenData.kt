package com.melrelix.esl.template.entity

import com.melrelix.esl.network.response.ScreenSize

/**
 * Every property except inch is read-only and non-nullable; equality compares all six.
 */
data class ScreenData(
    val colour: String,
    val firmwareType: String,
    var inch: Double,
    val screeninfo: String,
    val screenSize: ScreenSize,
    val transpose: String
)
