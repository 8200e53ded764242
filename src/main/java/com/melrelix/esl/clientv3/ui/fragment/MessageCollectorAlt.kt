/*
 * Has the same emit path as MessageCollector: each emitted response gets identical handling, with
 * the fragment as run receiver and only msg read.
 */
package com.melrelix.esl.clientv3.ui.fragment

import utils.ToastUtil

import com.melrelix.common.bean.ResponseMsgBean

import kotlinx.coroutines.flow.FlowCollector

/**
 * 备用响应消息收集器
 * 关闭加载框、隐藏 A/B 面详情并提示消息
 */
internal class MessageCollectorAlt(private val fragment: TagBindTwoSideFragment) :
    FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) = fragment.run {
        dismissLoadingDialog()
        setDetailAVisibleOf(false)
        setDetailBVisibleOf(false)
        ToastUtil.show(value.msg)
    }
}
