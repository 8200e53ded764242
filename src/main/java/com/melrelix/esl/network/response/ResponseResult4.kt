package com.melrelix.esl.network.response

/**
 * A result whose data is a list.
 */
data class ResponseResult4<T>(
    val code: Int = -1,
    val msg: String = "",
    val data: List<T>? = null
)
