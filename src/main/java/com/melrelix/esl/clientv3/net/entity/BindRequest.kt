package com.melrelix.esl.clientv3.net.entity

/**
 * Every field is required; demoIdMap must carry at least an A id.
 */
data class BindRequest(
    val goodsId: String,
    val labelMac: String,
    val storeId: String,
    val demoIdMap: DemoIdMap
)
