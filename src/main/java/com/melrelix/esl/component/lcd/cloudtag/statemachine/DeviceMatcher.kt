/*
 * Single-method predicate over a Device, so any matching rule can be supplied as a lambda.
 */
package com.melrelix.esl.component.lcd.cloudtag.statemachine

import com.valnora.esl.base.Device

/**
 * 设备匹配器接口
 */
fun interface DeviceMatcher {
    fun match(device: Device): Boolean
}
