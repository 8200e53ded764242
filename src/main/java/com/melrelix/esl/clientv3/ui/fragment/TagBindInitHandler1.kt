/*
 * Callback, implemented as a three-argument function type, that fills the bind screen from a
 * tag-bind query. Field items and data types are stored first. The result list then decides the
 * rest: its first entry supplies the goods data and screen A, and a second entry supplies screen
 * B.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind

class TagBindInitHandler1(private val fragment: TagBindFragment) :
    (List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?) ->
    Unit {
    override fun invoke(
        result: List<QueryTagBind>?,
        fieldItems: List<FieldItem>?,
        dataTypes: ArrayList<DataItemType>?
    ) {

        setFieldItems(fragment, fieldItems)
        setDataTypes(fragment, dataTypes)
        // Null or empty results still keep the field items and data types set above, but leave the
        // screen untouched.
        if (result.isNullOrEmpty()) {
            return
        } else {
            showDataEmpty(fragment, result[0].goods != null)
            setUpdatedData(fragment, result[0].goods)
            result[0].goods?.let { bindDataFieldsOf(fragment, it) }
            fillScreenInfoOf(fragment, getScreenInfoA(fragment), result[0])
            // Only exactly two entries fill screen B. A list of three fills A alone, and any
            // entries after the first two are always ignored.
            if (result.size == 2) {
                fillScreenInfoOf(fragment, getScreenInfoB(fragment), result[1])
            }
            refreshBindPanelsOf(fragment)
        }
    }
}
