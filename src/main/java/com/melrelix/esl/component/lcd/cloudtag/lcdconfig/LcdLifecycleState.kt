package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import com.valnora.esl.base.Device

/**
 * LCD 标签生命周期状态（业务层状态管理）
 */
sealed class LcdLifecycleState {
    /** 空闲状态 */
    object Idle : LcdLifecycleState()

    /**
     * 等待连接阶段
     * @param startTime 等待开始时间
     * @param timeoutMs 等待超时时间（默认30秒）
     */
    data class WaitingForConnection(
        val startTime: Long,
        val timeoutMs: Long = 30_000L
    ) : LcdLifecycleState()

    /**
     * 后台连接中
     */
    object BackgroundConnecting : LcdLifecycleState()

    /**
     * 后台连接成功
     * @param device 已连接的设备实例
     * @param firmwareVersion 设备固件版本
     */
    data class BackgroundConnected(
        val device: Device,
        val firmwareVersion: String? = null
    ) : LcdLifecycleState()

    /**
     * 配置中
     * @param device 正在配置的设备
     */
    data class Configuring(val device: Device) : LcdLifecycleState()

    /**
     * 配置成功
     * @param device 配置成功的设备
     */
    data class ConfigSuccess(val device: Device) : LcdLifecycleState()

    /**
     * 配置失败
     * @param device 尝试配置的设备
     * @param reason 失败原因
     */
    data class ConfigFailed(
        val device: Device,
        val reason: String
    ) : LcdLifecycleState()

    /**
     * 释放资源中
     */
    object ReleasingResources : LcdLifecycleState()

    /**
     * 后台扫描中
     */
    object BackgroundScanning : LcdLifecycleState()
}
