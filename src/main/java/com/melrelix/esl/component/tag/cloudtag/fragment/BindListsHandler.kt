/*
 * Handles a bind query result as a three-argument function: it closes the loading dialog and
 * stores the fields and templates on the fragment. It then passes each binding to updateSide and
 * finishes with a single updateTemplate call.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

internal class BindListsHandler(
  private val fragment: TagBindTwoSideFragmentMy
) : (List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?) -> Unit {
  override fun invoke(
    binds: List<QueryTagBind>?,
    fields: List<FieldItem>?,
    templates: ArrayList<DataItemType>?
  ) {
    fragment.dismissLoadingDialog()
    fragment.fieldDataList = fields
    fragment.templateNameArray = templates
    // Only refresh the sides and template when there are bindings
    if (!binds.isNullOrEmpty()) {
      for (bind in binds) {
        // A missing label or side is passed on as an empty string.
        val side = bind.goodsLabel?.side ?: ""
        fragment.updateSide(side, bind)
      }
      fragment.updateTemplate()
    }
  }
}
