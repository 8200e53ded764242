package com.melrelix.esl.network.entity

/**
 * Body of a multi-screen binding.
 */
data class MultiScreenBindingBean(
    val brushDataList: List<BrushDataTemplate>,
    val goodsId: String?,
    val storeId: String,
    val screenKey: String,
    val actionType: String?,
    val maxCount: String
)
