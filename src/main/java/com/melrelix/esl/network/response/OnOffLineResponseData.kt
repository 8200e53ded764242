/*
 * Pairs two non-null Int values, offline and online, in an immutable record.
 */
package com.melrelix.esl.network.response

data class OnOffLineResponseData(
    val offline: Int,
    val online: Int
)
