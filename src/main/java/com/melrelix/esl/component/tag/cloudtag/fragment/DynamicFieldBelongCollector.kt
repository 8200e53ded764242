/*
 * Collects a Boolean flow: a false value closes the loading dialog and toasts that the tag device
 * is not in the store, and true does nothing here.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.common.util.ToastUtil
import app.res2.StringResources
import kotlinx.coroutines.flow.FlowCollector

/**
 * 动态字段归属收集器
 */
class DynamicFieldBelongCollector(
    private val fragment: NFCConnectFragmentMy
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            fragment.dismissLoadingDialog()
            ToastUtil.showToast(fragment.getString(StringResources.tag_device_not_belong_store))
        }
    }
}
