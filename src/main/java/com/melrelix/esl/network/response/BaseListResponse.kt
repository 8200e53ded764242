package com.melrelix.esl.network.response

/**
 * One page of a list: the items and the number of pages the query has.
 */
data class BaseListResponse<T>(
    val code: Int,
    val msg: String,
    val totalPage: Int,
    val items: List<T>
)
