/*
 * Callback that applies a tag-binding query result to the fragment. It stores the result's fields
 * and data types on the fragment, then binds each binding under its label side and refreshes the
 * template labels.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

import java.util.ArrayList

/**
 * 处理标签绑定查询结果回调
 */
internal class LoadResultHandler(private val fragment: TagBindTwoSideFragment) :
    (List<QueryTagBind>?, List<FieldItem>, ArrayList<DataItemType>) -> Unit {
    override fun invoke(queryTagBinds: List<QueryTagBind>?, fieldList: List<FieldItem>, dataTypes: ArrayList<DataItemType>) {
        fragment.dismissLoadingDialog()
        fragment.setFieldList(fieldList)
        fragment.setDataTypes(dataTypes)
        // Fields and data types are already set at this point, so a null or empty result still
        // updates them but skips binding and the label refresh.
        if (queryTagBinds.isNullOrEmpty()) return

        // Set Tag Bindings
        fragment.setQueryTagBinds(queryTagBinds)
        queryTagBinds.forEach {
            val side = it.goodsLabel?.side ?: ""
            fragment.bindQueryTagOf(side, it)
        }

        fragment.updateTemplateLabelsOf()
    }
}
