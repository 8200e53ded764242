/*
 * Stores the fetched active key on the fragment. A non-empty key is set on the fragment's manager
 * for the mac address, and then the fragment connects and brushes for unbinding. A null or empty
 * key closes the loading dialog, toasts that the data is empty and returns to waiting for NFC.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.network.response.TagInfoItem
import app.res2.StringResources

/**
 * 解绑标签信息处理器
 */
class UnbindTagInfoHandler(
    private val fragment: NFCConnectFragmentMy,
    private val macAddress: String,
    private val sides: Int
) : (TagInfoItem) -> Unit {
    override fun invoke(tagInfo: TagInfoItem) {
        fragment.deviceKey = tagInfo.activekey
        
        if (!TextUtils.isEmpty(fragment.deviceKey)) {
            eLog(fragment, "获取设备密钥成功")
            fragment.valtaTiaManager.setKey(macAddress, fragment.deviceKey)
            fragment.connectDeviceAndBrushForUnbind(macAddress, sides)
        } else {
            fragment.dismissLoadingDialog()
            ToastUtil.showToast(fragment.getString(StringResources.empty_data))
            fragment.waitNFC(false)
        }
    }
}
