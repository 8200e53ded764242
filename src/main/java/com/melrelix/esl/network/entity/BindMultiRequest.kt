package com.melrelix.esl.network.entity

/**
 * Body of binding several goods to one label.
 */
data class BindMultiRequest(
    val goodsIds: List<String>,
    val labelMac: String,
    val storeId: String,
    val demoIdMap: DemoIdMap?,
    val gatewayMac: String
)
