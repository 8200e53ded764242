package com.melrelix.esl.network.entity

/**
 * Result of the local brush request: the images per side, or a message when none was made.
 */
data class LocalBrushResult(
    val data: List<BrushImageData>?,
    val message: String?
)
