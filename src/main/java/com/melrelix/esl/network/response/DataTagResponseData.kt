/*
 * Carries tag records grouped as a list of DataTagItem lists.
 */
package com.melrelix.esl.network.response

data class DataTagResponseData(
        val data: List<List<DataTagItem>>
)
