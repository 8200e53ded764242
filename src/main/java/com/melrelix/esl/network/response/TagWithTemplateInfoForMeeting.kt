package com.melrelix.esl.network.response

import androidx.collection.ArrayMap

/**
 * A tag bound to a goods record, as TagWithTemplateInfo, plus the template of its first side.
 */
data class TagWithTemplateInfoForMeeting(
    val color: String?,
    val battery: String?,
    val lastUpdate: String?,
    val rssi: String?,
    val height: String?,
    val inch: String?,
    val mac: String,
    val orientation: String,
    val result: String?,
    val screenSize: String?,
    val heartbeat: String?,
    val isOnline: String?,
    val version: String?,
    val firmware: String?,
    val width: String?,
    val remark: String?,
    val labelId: String?,
    val demoName: String?,
    val demoData: String?,
    val demoId: String?,
    val side: String,
    val map: ArrayMap<String, TemplateShowData>?
)
