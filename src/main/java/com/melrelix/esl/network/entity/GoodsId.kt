/*
 * Wraps one goods id as an object, the shape GoodsLightRequest sends in its goodsId list.
 */
package com.melrelix.esl.network.entity

data class GoodsId(val id: String)
