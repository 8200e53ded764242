/*
 * Alternate callback with the same steps as LoadResultHandler. It closes the loading dialog and
 * stores fields and data types, then, for a non-empty result, stores the bindings, binds each one
 * by its goods label side and refreshes template labels.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

import java.util.ArrayList

/**
 * 处理标签绑定查询结果回调（备用）
 */
internal class LoadResultHandlerAlt(private val fragment: TagBindTwoSideFragment) :
    (List<QueryTagBind>?, List<FieldItem>, ArrayList<DataItemType>) -> Unit {

    override fun invoke(
        queryTagBinds: List<QueryTagBind>?,
        fieldList: List<FieldItem>,
        dataTypes: ArrayList<DataItemType>
    ) {
        fragment.dismissLoadingDialog()
        fragment.setFieldList(fieldList)
        fragment.setDataTypes(dataTypes)
        if (queryTagBinds.isNullOrEmpty()) return

        fragment.setQueryTagBinds(queryTagBinds)
        queryTagBinds.forEach { bind ->
            val side = bind.goodsLabel?.side ?: ""
            fragment.bindQueryTagOf(side, bind)
        }
        fragment.updateTemplateLabelsOf()
    }
}
