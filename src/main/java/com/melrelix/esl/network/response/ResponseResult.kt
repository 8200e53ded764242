/*
 * Generic response wrapper whose code defaults to -1, msg to empty, and payloads to null.
 */
package com.melrelix.esl.network.response

data class ResponseResult<T>(
        val code: Int = -1,
        var msg: String = "",
        val data: T? = null,
        val items: List<T>? = null,
        val rows: MutableMap<String, String>? = null
)
