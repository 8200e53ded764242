/*
 * Adapts the presenter's onCancelClicked to a no-argument function; invoking the object and
 * calling cancel do the same thing.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 13寸设备检查时的取消回调
 */
private class Check13InchCancelClick1(private val presenter: DeviceConfigPresenter) : () -> Unit {

    override fun invoke() {
        cancel()
    }

    fun cancel() {
        presenter.onCancelClicked()
    }
}
