/*
 * Collects errors from looking up a label by mac: each one is logged, then handled the same way as
 * a missing store id.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.eLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 通过MAC地址查找标签错误的收集器
 */
class FindLabelByMacErrorCollector(
    private val fragment: NFCConnectFragmentMy
) : FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) {
        eLog(fragment, "findLabelByMac error")
        fragment.findStoreIdError()
    }
}
