package com.melrelix.esl.network.response

/**
 * Reply of the code login; userInfo arrives as a JSON string of UserInfo.
 */
data class fastLoginResponseData(
    val displayGuide: Boolean,
    val hasScene: Boolean,
    val licenseGrant: Boolean,
    val token: String,
    val userInfo: String?
)
