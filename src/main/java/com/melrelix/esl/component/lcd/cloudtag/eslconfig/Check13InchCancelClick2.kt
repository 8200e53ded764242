/*
 * Adapts the presenter's onCancelClicked to a no-argument function; invoking the object or calling
 * cancel both forward there.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

/**
 * 13寸设备检查时的取消回调
 */
private class Check13InchCancelClick2(private val presenter: DeviceConfigPresenter) : () -> Unit {

    override fun invoke() {
        cancel()
    }

    fun cancel() {
        presenter.onCancelClicked()
    }
}
