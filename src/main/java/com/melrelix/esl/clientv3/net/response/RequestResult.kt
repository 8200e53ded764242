/*
 * A request ends either with a typed list or with the exception that failed it.
 */
package com.melrelix.esl.clientv3.net.response

sealed class RequestResult {
    data class Success<out T>(val list: List<T>) : RequestResult()
    data class Failed(val error: Exception) : RequestResult()
}
