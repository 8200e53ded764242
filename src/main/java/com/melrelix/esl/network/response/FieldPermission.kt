package com.melrelix.esl.network.response

/**
 * The field ids the user may change in the selected store.
 */
data class FieldPermission(
    val code: Int,
    val data: ArrayList<String>,
    val msg: String
)
