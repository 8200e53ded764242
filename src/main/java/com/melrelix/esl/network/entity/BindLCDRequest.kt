package com.melrelix.esl.network.entity

/**
 * Binds one goods record with a template to the display at lcdMac.
 */
data class BindLCDRequest(
    val goodsId: String,
    val demoId: String,
    val lcdMac: String,
    val storeId: String
)
