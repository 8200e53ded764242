/*
 * Turns a progress key reported during configuration into localized waiting-dialog text and pushes
 * it to the view.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import app.res2.StringResources

/**
 * 处理配置进度回调任务类
 */
internal class ProgressMessageTask(
    private val message: String,
    private val presenter: DeviceConfigPresenter
) {
    /**
     * Keys are matched exactly, so any unrecognized key, for example "configuring_lte", falls
     * through to the generic configuring_device text rather than showing the raw key.
     */
    fun execute() {
        // 根据进度消息更新 WaitingDialog 文字
        val dialogText = when (message) {
            "querying_firmware_version" -> presenter.context.getString(StringResources.querying_firmware_version)
            "configuring_4g" -> presenter.context.getString(StringResources.configuring_4g)
            "configuring_wifi" -> presenter.context.getString(StringResources.configuring_wifi)
            else -> presenter.context.getString(StringResources.configuring_device)
        }
        presenter.view.updateWaitingDialog(dialogText)
    }
}
