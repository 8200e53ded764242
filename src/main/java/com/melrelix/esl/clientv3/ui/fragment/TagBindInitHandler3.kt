/*
 * Handles a tag-bind query result as a function value. Field items and data types are stored
 * unconditionally, then the first entry's goods and screen info drive the display.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

class TagBindInitHandler3(private val fragment: TagBindFragment) :
    (List<QueryTagBind>?, List<FieldItem>?,ArrayList<DataItemType>?) -> Unit {
    override fun invoke(result: List<QueryTagBind>?, fieldItems: List<FieldItem>?, dataTypes: ArrayList<DataItemType>?) {
        setFieldItems(fragment, fieldItems)
        setDataTypes(fragment, dataTypes)
        if (result.isNullOrEmpty()) {
            return
        } else {
            // showDataEmpty gets true only when goods is non-null. setUpdatedData receives goods
            // even when it is null, while bindDataFieldsOf is skipped then.
            showDataEmpty(fragment, result[0].goods != null)
            setUpdatedData(fragment, result[0].goods)
            result[0].goods?.let { bindDataFieldsOf(fragment, it) }
            fillScreenInfoOf(fragment, getScreenInfoA(fragment), result[0])
            // A second entry fills screen B only when the size is exactly 2.
            if (result.size == 2) {
                fillScreenInfoOf(fragment, getScreenInfoB(fragment), result[1])
            }
            refreshBindPanelsOf(fragment)
        }
    }
}
