/*
 * Holds one page of a paged label list reply: paging counters plus an items list that may be null.
 */
package com.melrelix.esl.network.response

data class EslLabelListResponse(
    val code: Int,
    val msg: String,
    val currentPage: Int,
    val pageSize: Int,
    val totalNum: Int,
    val isMore: Int,
    val totalPage: Int,
    val startIndex: Int,
    val items: List<EslLabelItem>?, //可能为 null
    val hasStore: Boolean,
)
