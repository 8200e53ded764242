package com.melrelix.esl.network.entity

/**
 * One screen image prepared by the server for a BLE transfer; raw.base is the image data and
 * raw.base_compress names its compression ("rle" or empty).
 */
data class BrushImageData(
    val raw: Raw
) {
    data class Raw(
        val base: String?,
        val base_compress: String?
    )
}
