package com.melrelix.esl.network.entity

/**
 * One page of the store's LCD templates for a screen size (tagWidth, in inches); storeId carries
 * the search text and storeId1 the store.
 */
data class LCDListRequest(
    val tagType: String,
    val storeId: String?,
    val tagWidth: Double,
    val pageIndex: Int,
    val templateType: Int,
    val pageSize: Int,
    val storeId1: String?,
    val radio: Int
)
