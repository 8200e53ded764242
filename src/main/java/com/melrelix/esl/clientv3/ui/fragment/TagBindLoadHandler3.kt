/*
 * Handles a tag-bind query result by hiding loading and setting the field items, then requesting a
 * single or multiple template for the bindings.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

private class TagBindLoadHandler3(
    val fragment: TagBindOneSideFragment,
) : Function3<List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?, Unit> {
    override fun invoke (p1: List<QueryTagBind>?, p2: List<FieldItem>?, p3: ArrayList<DataItemType>?) {
        fragment.hideLoading()
        fragment.setFieldItems(p2)
        val tagBindDatas = p1
        // Nothing is requested when the list is null or empty.
        if (!(tagBindDatas == null || tagBindDatas.isEmpty())) {
            // The demo id comes from the first binding alone; a null id skips the request.
            val demoId = tagBindDatas.get(0).goodsLabel.demoId
            if (demoId != null) {
            fragment.requestSingleOrMultiple(
                demoId,
                tagBindDatas
            )
                    }

        }
    }
}
