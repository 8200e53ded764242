/*
 * Runs when the factory image arrives: the fragment saves it first, then fetches the device key
 * and connects for unbinding with the given mac address and side count.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.eLog
import com.melrelix.esl.network.entity.BrushImageData

/**
 * 刷出厂图处理器
 */
class FactoryImageHandler(
    private val fragment: NFCConnectFragmentMy,
    private val macAddress: String,
    private val sides: Int
) : (BrushImageData) -> Unit {
    override fun invoke(brushImageData: BrushImageData) {
        eLog(fragment, "获取出厂图成功，准备保存数据并获取设备密钥")
        fragment.saveFactoryImageToConstantData(brushImageData)
        fragment.getDeviceKeyAndConnectForUnbind(macAddress, sides)
    }
}
