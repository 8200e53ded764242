/*
 * Flow collector that treats every emitted response alike and reads only its msg text, calling the
 * fragment's members inside run so they resolve against the fragment.
 */
package com.melrelix.esl.clientv3.ui.fragment

import utils.ToastUtil

import com.melrelix.common.bean.ResponseMsgBean

import kotlinx.coroutines.flow.FlowCollector

/**
 * 响应消息收集器
 * 关闭加载框、隐藏 A/B 面详情并提示消息
 */
internal class MessageCollector(private val fragment: TagBindTwoSideFragment) :
    FlowCollector<ResponseMsgBean> {
    override suspend fun emit(value: ResponseMsgBean) = fragment.run {
        dismissLoadingDialog()
        setDetailAVisibleOf(false)
        setDetailBVisibleOf(false)
        ToastUtil.show(value.msg)
    }
}
