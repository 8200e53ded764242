package com.melrelix.esl.network.response

/**
 * One page of a list: the server's code and msg, how many pages there are, and this page's items.
 */
data class BaseListResponse<T>(
    val code: Int,
    val msg: String,
    val totalPage: Int,
    val items: MutableList<T>
)
