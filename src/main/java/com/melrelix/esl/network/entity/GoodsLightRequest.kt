package com.melrelix.esl.network.entity

/**
 * Body of lighting the labels of some goods.
 */
data class GoodsLightRequest(
    val color: String,
    val goodsId: List<GoodsId>,
    val storeId: String,
    val flashings: String
)
