package com.melrelix.esl.network.entity

/**
 * Body of changing the password of user id.
 */
data class modifyPasswordRequest(
    val id: String,
    val oldPassword: String,
    val password: String,
    val confirmPassword: String
)
