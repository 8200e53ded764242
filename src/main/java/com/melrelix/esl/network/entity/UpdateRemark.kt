package com.melrelix.esl.network.entity

/** The remark to keep for the tag [mac] in store [storeId]. */
data class UpdateRemark(
    val mac: String,
    val remark: String,
    val storeId: String
)
