package com.melrelix.esl.network.entity

/**
 * Body of the account login; password is already MD5-hashed by the caller.
 */
data class LoginRequest(
    val username: String,
    val password: String
)
