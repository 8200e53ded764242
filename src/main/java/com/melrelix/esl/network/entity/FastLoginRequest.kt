package com.melrelix.esl.network.entity

/**
 * Body of the login with a verification code instead of a password.
 */
data class FastLoginRequest(
    val userName: String,
    val code: String
)
