/*
 * Describes one screen by identity, size, colour and firmware; transpose accepts any value type.
 */
package com.melrelix.esl.clientv3.net.response

import com.melrelix.esl.clientv3.entity.ScreenSize

data class ScreenInfo(
        val colour: String,
        val firmwareType: String,
        val id: String,
        val screenSize: ScreenSize,
        val screeninfo: String,
        val transpose: Any
)
