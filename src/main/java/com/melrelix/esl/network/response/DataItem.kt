package com.melrelix.esl.network.response

/**
 * The outcome for one tag of a batch request; code 0 is success.
 */
data class DataItem(
    val code: Int?,
    val msg: String?
)
