package com.melrelix.esl.network.response

/**
 * An uploaded image; fullPath is where the server keeps it.
 */
data class FileImage(
    val fullPath: String?
)
