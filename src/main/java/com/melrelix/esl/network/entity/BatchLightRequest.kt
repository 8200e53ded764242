package com.melrelix.esl.network.entity

/**
 * Body of lighting some labels.
 */
data class BatchLightRequest(
    val color: String,
    val macs: List<String>,
    val storeId: String,
    val flashings: String
)
