package com.melrelix.esl.network.entity

/**
 * Body of binding several goods to one label of a given screen, without a refresh.
 */
data class BindMultiRequest2(
    val screenId: String,
    val singleOrDouble: String,
    val goodsIds: List<String>,
    val labelMac: String,
    val storeId: String,
    val demoIdMap: DemoIdMap?,
    val gatewayMac: String
)
