/*
 * Delivers a configuration failure and its reason to the presenter, logging and dropping it when
 * the presenter's configHelper is null, which the log treats as cancelled.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.valnora.esl.base.Device

/**
 * 处理配置失败回调任务类
 */
internal class ConfigFailedTask(
    private val presenter: DeviceConfigPresenter,
    private val failureReason: String,
    private val device: Device
) {
    fun execute() {
        if (presenter.configHelper == null) {
            presenter.eLog("配置已取消，忽略失败回调")
            return
        }
        presenter.eLog("配置失败: $failureReason")
        presenter.onConfigurationFailure(device, failureReason)
    }
}
