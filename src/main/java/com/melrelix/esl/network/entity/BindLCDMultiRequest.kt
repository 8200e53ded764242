package com.melrelix.esl.network.entity

/**
 * Binds several goods records with one multi-value template to the display at lcdMac.
 */
data class BindLCDMultiRequest(
    val goodsIds: List<String>,
    val lcdMac: String,
    val storeId: String,
    val demoId: String
)
