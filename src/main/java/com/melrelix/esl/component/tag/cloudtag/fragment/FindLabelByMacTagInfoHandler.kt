/*
 * Classifies the tag's firmware, then asks the fragment for store info, or reports a store id
 * error when storeId is null.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import com.melrelix.common.util.eLog
import com.melrelix.esl.network.response.TagInfoItem

/**
 * 通过MAC地址查找标签信息处理器
 */
class FindLabelByMacTagInfoHandler(
    private val fragment: NFCConnectFragmentMy,
    private val mac: String
) : (TagInfoItem) -> Unit {
    override fun invoke(tagInfo: TagInfoItem) {
        val firmwareType = tagInfo.firmwareType
        val productType = tagInfo.screenInfo?.screeninfo
        // Only a firmwareType of exactly "0" is standard and is passed as 0; null, empty or any
        // other value is passed as 1.
        val isStandard = !TextUtils.isEmpty(firmwareType) && firmwareType == "0"
        
        when {
            isStandard -> eLog(fragment, "标准版")
            !isStandard -> eLog(fragment, "单机版")
        }
        
        tagInfo.storeId?.let {
            fragment.getStoreInfo(mac, it, if (isStandard) 0 else 1, productType.orEmpty())
        } ?: fragment.findStoreIdError()
    }
}
