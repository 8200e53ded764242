/*
 * One tag device record as the server returns it, with most details held as optional strings; only
 * mac, orientation and side are declared non-null.
 */
package com.melrelix.esl.network.response

data class DataTagItem(
    val color: String?,
    val demoData: String?,
    val demoName: String?,
    val demoId: String?,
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
    val side: String,
    val isOnline: String?,
    val version: String?,
    val firmware: String?,
    val width: String?,
    val remark: String?,
    val labelId: String?
)
