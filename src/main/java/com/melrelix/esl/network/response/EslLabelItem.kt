package com.melrelix.esl.network.response

/**
 * A network label of the store; isOnline "1" means offline.
 */
data class EslLabelItem(
    val id: String?,
    val mac: String?,
    val type: Int?,
    val isOnline: String?,
    val updateTime: String?,
    val screenInfo: ScreenInfo?
) {
    data class ScreenInfo(
        val inch: Double?
    )
}
