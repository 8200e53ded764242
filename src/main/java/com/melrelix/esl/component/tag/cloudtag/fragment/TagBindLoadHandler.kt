/*
 * Callback for a tag-binding query, taking bind records, field items and template names. It closes
 * the fragment's loading dialog and stores the fields and template names every time. Only when
 * bind records are present does it save them, pass each one to updateSide, then call
 * updateTemplate once after all sides are set.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

internal class TagBindLoadHandler(
    private val fragment: TagBindFiveSideFragmentMy
) : Function3<List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?, Unit> {
    override fun invoke(
        queryTagBinds: List<QueryTagBind>?,
        fieldDataList: List<FieldItem>?,
        templateNameArray: ArrayList<DataItemType>?
    ) {
        fragment.dismissLoadingDialog()
        fragment.fieldDataList = fieldDataList
        fragment.templateNameArray = templateNameArray
        if (queryTagBinds != null && queryTagBinds.isNotEmpty()) {
            fragment.myQueryTagBinds = queryTagBinds
            queryTagBinds.forEach {
                // A record with no goods label or no side is routed with an empty side key.
                val side = it.goodsLabel?.side ?: ""
                fragment.updateSide(side, it)
            }
            fragment.updateTemplate()
        }
    }
}
