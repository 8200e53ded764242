package com.melrelix.esl.network.entity

/**
 * Body of binding a mobile number to a user, checked with the code sent to that number.
 */
data class bindMobileRequest(
    val mobile: String,
    val userId: String,
    val verifyCode: String
)
