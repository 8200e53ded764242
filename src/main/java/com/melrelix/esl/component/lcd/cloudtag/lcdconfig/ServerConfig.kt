package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

/**
 * 服务器配置
 *
 * @property url 服务器地址
 * @property merchantCode 商家码
 * @property userId 用户ID
 */
data class ServerConfig(
    val url: String,
    val merchantCode: String,
    val userId: String
)
