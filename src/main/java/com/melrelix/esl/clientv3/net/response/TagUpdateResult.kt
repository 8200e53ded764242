/*
 * Holds one tag update reply: a numeric code, data and message.
 */
package com.melrelix.esl.clientv3.net.response

data class TagUpdateResult(
        val code: Int,
        val data: String,
        val msg: String
)
