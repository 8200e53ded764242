/*
 * Carries a label's MAC, store id and type for an add-label request.
 */
package com.melrelix.esl.service_lcd

data class AddEslLabelRequest(
    val mac: String,
    val storeId: String,
    val type: Int,
)
