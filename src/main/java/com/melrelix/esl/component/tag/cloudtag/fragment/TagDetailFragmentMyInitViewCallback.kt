/*
 * Handles a successful tag-detail query. It stores the field list and data item types on the
 * fragment and passes each bind to updateSide. It then refreshes the template and chooses between
 * a preview by MAC address and a demo-based update.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TagInfoItem

class TagDetailFragmentMyInitViewCallback(private val fragment: TagDetailFragmentMy, private val tagInfo: TagInfoItem?) : Function3<List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?, Unit> {
    override fun invoke(it: List<QueryTagBind>?, fieldItem: List<FieldItem>?, dataItemTypeName: ArrayList<DataItemType>?) {
        val tagBinds: List<QueryTagBind>? = it?.toList()
        fragment.dismissLoadingDialog()
        fragment.fieldDataList = fieldItem
        fragment.templateNameArray = dataItemTypeName

        var demoId = ""
        if (!tagBinds.isNullOrEmpty()) {
            for (tagBind in tagBinds) {
                val side = tagBind.goodsLabel?.side?:""
                fragment.updateSide(side, tagBind)
            }
            // Only the first bind's demoId is used. A null or empty bind list leaves demoId empty,
            // so control falls through to a preview.
            demoId = tagBinds[0]?.goodsLabel?.demoId ?: ""
        }

        fragment.updateTemplate()
        // Five-sided tags always preview by MAC, even when a demoId exists. In every branch,
        // tagInfo and its mac must be non-null, or the !! throws.
        if (fragment.isFiveSides) {
            fragment.preview(tagInfo!!.mac!!.lowercase())
        } else if (!TextUtils.isEmpty(demoId)) {
            fragment.updateSingleOrMutile(demoId, tagBinds, tagInfo!!.mac!!.lowercase())
        } else {
            fragment.preview(tagInfo!!.mac!!.lowercase())
        }
    }
}
