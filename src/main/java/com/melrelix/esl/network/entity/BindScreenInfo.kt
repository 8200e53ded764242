/*
 * Screen details for a binding, with every property mutable and defaulting to null.
 */
package com.melrelix.esl.network.entity

data class BindScreenInfo(
    var color: String? = null,
    var inch: Double? = null,
    var width: Int? = null,
    var height: Int? = null,
    var screenId: String? = null,
    var templateId: String? = null
)
