/*
 * Receives bindings, field items and data item types. It dismisses the loading dialog and records
 * the field items, then forwards the bindings keyed by their demoId.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

// sourceFile: TagBindOneSideFragmentMy.kt
internal class TagBindOneSideFragmentMyInitViewLambda3(private val fragment: TagBindOneSideFragmentMy) : Function3<List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?, kotlin.Unit> {
    override fun invoke(tagBinds: List<QueryTagBind>?, fieldItems: List<FieldItem>?, dataItemTypes: ArrayList<DataItemType>?) {
        fragment.dismissLoadingDialog()
        // The field list is assigned before any check, so a null fieldItems clears it even when
        // the update below is skipped.
        fragment.fieldDataList = fieldItems
        if (!tagBinds.isNullOrEmpty()) {
            val demoId = tagBinds[0].goodsLabel.demoId
            if (demoId != null) {
                fragment.updateSingleOrMutile(demoId, tagBinds)
            }
        }
    }
}
