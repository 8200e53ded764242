package com.melrelix.esl.network.entity

/**
 * Body of adding a store; a new store is sent with id "0".
 */
data class addStoreRequest(
    val id: String,
    val number: String,
    val name: String,
    val address: String
)
