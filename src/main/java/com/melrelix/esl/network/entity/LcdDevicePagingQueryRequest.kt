package com.melrelix.esl.network.entity

/**
 * One page of the store's LCDs whose MAC or name contains query.
 */
data class LcdDevicePagingQueryRequest(
    val currentPage: Int,
    val pageSize: Int,
    val storeId: String,
    val query: String
)
