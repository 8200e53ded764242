/*
 * Applies a firmware version lookup result: only a success with a non-null version is logged and
 * shown in the view; anything else does nothing.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 处理固件版本获取结果回调任务类
 */
internal class FirmwareVersionResultTask(
    private val isSuccess: Boolean,
    private val version: String?,
    private val presenter: DeviceConfigPresenter
) {
    fun execute() {
        if (isSuccess && version != null) {
            presenter.eLog("获取固件版本成功: $version")
            presenter.view.updateFirmwareVersion(version)
        }
    }
}
