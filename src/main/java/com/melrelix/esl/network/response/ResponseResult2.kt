package com.melrelix.esl.network.response

/**
 * A page of results: items plus the number of pages the query has.
 */
data class ResponseResult2<T>(
    val code: Int = -1,
    val msg: String = "",
    val items: List<T>? = null,
    val totalPage: Int = 0
)
