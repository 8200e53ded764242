package com.melrelix.esl.network.entity

/**
 * Body of asking which labels a warning light is bound to.
 */
data class QueryBoundRequest(
    val id: String,
    val storeId: String,
    val warningLightMac: String
)
