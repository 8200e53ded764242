/*
 * Holds one screen's colour, firmware type, id, size, temperature and transpose values.
 */
package com.melrelix.esl.clientv3.entity

data class ScreenInfo(
    val colour: String,
    val firmwareType: String,
    val id: String,
    val screenSize: ScreenSize,
    val screeninfo: String,
    val temperature: String,
    val transpose: Any
)
