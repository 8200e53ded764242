package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.valnora.esl.base.Device

/**
 * 设备配置生命周期状态
 */
sealed class DeviceLifecycleState {
    /** 空闲状态 - 无操作 */
    object Idle : DeviceLifecycleState()

    /** 等待连接 - 默认超时 30 秒 */
    data class WaitingForConnection(
        val startTime: Long,
        val timeoutMs: Long = 30_000L
    ) : DeviceLifecycleState()

    /** 后台扫描 */
    object BackgroundScanning : DeviceLifecycleState()

    /** 后台连接中 */
    object BackgroundConnecting : DeviceLifecycleState()

    /** 后台连接成功 */
    data class BackgroundConnected(
        val device: Device,
        val firmwareVersion: String? = null
    ) : DeviceLifecycleState()

    /** 配置中 - 正在执行配置流程 */
    data class Configuring(
        val device: Device
    ) : DeviceLifecycleState()

    /** 配置成功 */
    data class ConfigSuccess(
        val device: Device
    ) : DeviceLifecycleState()

    /** 配置失败 */
    data class ConfigFailed(
        val device: Device,
        val reason: String
    ) : DeviceLifecycleState()

    /** 释放资源中 */
    object ReleasingResources : DeviceLifecycleState()
}
