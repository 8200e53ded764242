/*
 * Bundles one device with the Wi-Fi and MQTT settings paired with it as a single immutable value.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import com.melrelix.esl.network.response.EslMqttConfigData
import com.valnora.esl.base.Device
import com.valnora.esl.base.bean.WifiConfigBean

data class EslConfigData(
    val device: Device,
    val wifiConfig: WifiConfigBean,
    val mqttConfig: EslMqttConfigData
)
