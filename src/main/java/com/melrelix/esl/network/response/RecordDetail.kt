/*
 * One changed field, stored as its name with old and new values as strings.
 */
package com.melrelix.esl.network.response

data class RecordDetail(
        val fieldName: String,
        val newVal: String,
        val oldVal: String
)
