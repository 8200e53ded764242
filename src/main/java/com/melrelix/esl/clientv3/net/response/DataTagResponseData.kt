package com.melrelix.esl.clientv3.net.response

/**
 * A nested list: each inner list holds its own DataTagItem entries.
 */
data class DataTagResponseData(
        val data: List<List<DataTagItem>>
)
