package com.melrelix.esl.component.lcd.cloudtag.statemachine

import com.valnora.esl.base.Device
import com.valnora.esl.base.bean.WifiConfigBean

/**
 * 配置完整数据
 */
data class ConfigData(
    val device: Device,
    val wifiConfig: WifiConfigBean,
    val url: String,
    val merchantCode: String,
    val userId: String
)
