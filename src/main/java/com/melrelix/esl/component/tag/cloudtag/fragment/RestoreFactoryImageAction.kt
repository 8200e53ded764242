/*
 * Posts a StartGlobalScanEvent on the default EventBus, then asks the fragment to find the device
 * and restore its factory image, in that order.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.common.entity.StartGlobalScanEvent
import org.greenrobot.eventbus.EventBus

/**
 * 开始全局扫描并查找设备以恢复出厂图
 */
internal class RestoreFactoryImageAction(
    private val fragment: TagUnbindFragmentMy
) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(StartGlobalScanEvent())
        fragment.findDeviceAndRestoreFactory()
    }
}
