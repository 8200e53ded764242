/*
 * Holds a tag's binding: device identity, store, bound goods, label, screen and orientation.
 */
package com.melrelix.esl.network.response

data class QueryTagBind(
        var goods: DataItemData?,
        val goodsLabel: GoodsLabel,
        val id: String?,
        val mac: String?,
        val merchantCode: Any,
        val only: Any,
        val orientation: Int,
        val screenInfo: ScreenInfo?,
        val storeId: String?,
        val version: String,
)
