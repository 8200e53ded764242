package com.melrelix.esl.network.entity

/**
 * Body of registration and of password reset (language left empty there).
 */
data class RegisterRequest(
    val language: String,
    val mobile: String,
    val password: String,
    val verifyCode: String
)
