/*
 * Holds four strings, every one nullable, so each can be absent.
 */
package com.melrelix.esl.network.response

data class GetUserInfo(
    val email: String?,
    val loginName: String?,
    val merchantName: String?,
    val mobile: String?
)
