package com.melrelix.esl.network.response

/**
 * Wraps a payload the server nests one level deeper under data.
 */
data class DataWrapper<T>(
    val data: T?
)
