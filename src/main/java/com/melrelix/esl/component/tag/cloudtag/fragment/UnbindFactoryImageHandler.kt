/*
 * After a successful factory-image response, saves the image data through the fragment first. It
 * then starts the device-key request and connection for the same MAC address and side count.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.eLog
import com.melrelix.esl.network.entity.BrushImageData

/**
 * 获取出厂图成功后继续获取设备密钥并连接设备
 */
internal class UnbindFactoryImageHandler(
    private val fragment: TagUnbindFragmentMy,
    private val macAddress: String,
    private val sides: Int
) : (BrushImageData) -> Unit {
    override fun invoke(brushImageData: BrushImageData) {
        fragment.eLog("获取出厂图成功，准备保存数据并获取设备密钥")
        fragment.saveFactoryImageToConstantData(brushImageData)
        fragment.getDeviceKeyAndConnect(macAddress, sides)
    }
}
