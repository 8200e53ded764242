/*
 * Ignores the received tag info and asks the fragment to look up the label again by the stored
 * mac.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.network.response.TagInfoItem

/**
 * 动态字段标签信息处理器
 */
class DynamicFieldTagInfoHandler(
    private val fragment: NFCConnectFragmentMy,
    private val mac: String
) : (TagInfoItem) -> Unit {
    override fun invoke(tagInfo: TagInfoItem) {
        fragment.findLabelByMac(mac)
    }
}
