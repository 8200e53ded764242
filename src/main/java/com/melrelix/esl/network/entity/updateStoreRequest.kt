package com.melrelix.esl.network.entity

/**
 * Body of editing a store: every field of the store is sent again.
 */
data class updateStoreRequest(
    val id: String,
    val number: String,
    val name: String,
    val address: String,
    val image: String,
    val imageFullPath: String,
    val serverIp: String,
    val active: Int
)
