package com.melrelix.esl.clientv3.net.response

/**
 * Both values are plain non-null Ints with no default value.
 */
data class OnOffLineResponseData(
    val offline: Int,
    val online: Int
)
