/*
 * Paged response: BelongItemData items plus status code, message, page position, page size and
 * totals.
 */
package com.melrelix.esl.network.response

data class BelongResponseData(
        val code: Int,
        val currentPage: Int,
        val isMore: Int,
        val items: List<BelongItemData>,
        val msg: String,
        val pageSize: Int,
        val startIndex: Int,
        val totalNum: Int,
        val totalPage: Int
)
