/*
 * Delivers a configuration success to the presenter, logging and dropping it instead when the
 * presenter's configHelper is null, treated as cancelled.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.valnora.esl.base.Device

/**
 * 处理配置成功回调任务类
 */
internal class ConfigSuccessTask(
    private val presenter: DeviceConfigPresenter,
    private val device: Device
) {
    fun execute() {
        if (presenter.configHelper == null) {
            presenter.eLog("配置已取消，忽略成功回调")
            return
        }
        presenter.eLog("配置成功")
        presenter.onConfigurationSuccess(device)
    }
}
