/*
 * Immutable holder of a token, three Boolean flags and a UserInfo, none nullable.
 */
package com.melrelix.esl.network.response

data class LoginResponseData(
    val displayGuide: Boolean,
    val hasScene: Boolean,
    val licenseGrant: Boolean,
    val token: String,
    val userInfo: UserInfo
)
