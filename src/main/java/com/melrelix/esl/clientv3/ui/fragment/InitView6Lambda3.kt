/*
 * Handles a bind query result for the five-side tag screen in the same order as the other handler:
 * it closes the loading dialog, then stores field items and data item types. Only when binds are
 * present does it store them, assign each to its side and refresh all sides.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

internal class InitView6Lambda3(private val fragment: TagBindFiveSideFragment) : Function3<List<QueryTagBind>?, List<FieldItem>?, java.util.ArrayList<DataItemType>?, Unit> {
    override fun invoke(list: List<QueryTagBind>?, fieldItems: List<FieldItem>?, dataItemTypes: java.util.ArrayList<DataItemType>?) {
        fragment.dismissLoadingDialog()
        fragment.setFieldItems(fieldItems)
        fragment.setDataItemTypes(dataItemTypes)
        // On a null or empty list it returns before any bind or side update.
        if (list.isNullOrEmpty()) return
        fragment.setBindList(list)
        list.forEach { bind ->
            fragment.bindQueryResultProxy(bind.goodsLabel?.side ?: "", bind)
        }
        // The refresh comes after the loop, so each side gets its bind before anything is redrawn.
        fragment.refreshAllSidesProxy()
    }
}
