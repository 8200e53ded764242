/*
 * Stores the activekey from the returned tag info on the fragment. It then either goes on to
 * connect and brush the given MAC address, or stops with an empty-data toast.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import app.res2.StringResources
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.network.response.TagInfoItem

/**
 * 获取设备密钥成功后继续连接并刷图
 */
internal class DeviceKeyHandler(
    private val fragment: TagUnbindFragmentMy,
    private val macAddress: String,
    private val sides: Int
) : (TagInfoItem) -> Unit {
    override fun invoke(tagInfo: TagInfoItem) {
        fragment.deviceKey = tagInfo.activekey
        // TextUtils.isEmpty counts both a null key and a zero-length key as missing.
        if (!TextUtils.isEmpty(fragment.deviceKey)) {
            fragment.eLog("获取设备密钥成功")
            // The key is set on valtaTiaManager for this address before connectDeviceAndBrush
            // runs.
            fragment.valtaTiaManager.setKey(macAddress, fragment.deviceKey)
            fragment.connectDeviceAndBrush(macAddress, sides)
        } else {
            fragment.dismissLoadingDialog()
            val errorText = fragment.getString(StringResources.empty_data)
            ToastUtil.showToast(errorText)
        }
    }
}
