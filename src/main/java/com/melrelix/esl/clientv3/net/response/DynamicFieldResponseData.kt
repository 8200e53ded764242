/*
 * Response envelope pairing a status code and message with FieldItem entries.
 */
package com.melrelix.esl.clientv3.net.response

data class DynamicFieldResponseData(
        val code: Int,
        val data: List<FieldItem>,
        val msg: String
)
