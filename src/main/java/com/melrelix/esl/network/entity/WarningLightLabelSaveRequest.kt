package com.melrelix.esl.network.entity

/**
 * Body of binding labels to a warning light.
 */
data class WarningLightLabelSaveRequest(
    val warningLightMac: String,
    val macs: List<String>,
    val storeId: String
)
