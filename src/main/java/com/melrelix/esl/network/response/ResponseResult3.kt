package com.melrelix.esl.network.response

/**
 * A page of results carried in rows, plus the number of pages the query has.
 */
data class ResponseResult3<T>(
    val code: Int = -1,
    val rows: List<T>? = null,
    val totalPage: Int = 0
)
