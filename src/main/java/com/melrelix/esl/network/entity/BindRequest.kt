package com.melrelix.esl.network.entity

/**
 * Body of binding goods to a label; demoIdMap carries the template of each side.
 */
data class BindRequest(
    val goodsId: String,
    val labelMac: String,
    val storeId: String,
    val demoIdMap: DemoIdMap?,
    val gatewayMac: String = ""
)
