package com.melrelix.esl.network.entity

/**
 * Body of a paged query within a store.
 */
data class TemplatePagingQueryRequest(
    val pageIndex: Int,
    val pageSize: Int,
    val storeId: String,
    val query: String
)
