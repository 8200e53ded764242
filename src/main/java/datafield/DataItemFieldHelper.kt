package datafield

import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem

object DataItemFieldHelper {
    /** Adds an empty entry to the goods for each field it has no value for, so edits of it are sent. */
    fun applyFieldList(itemData: DataItemData, fieldList: List<FieldItem>) {
        val existingKeys = itemData.dataArray.map { it.key }.toSet()
        fieldList.filter { !existingKeys.contains(it.id) }.forEach {
            itemData.dataArray.add(DataItemType(it.id, ""))
        }
    }
}
