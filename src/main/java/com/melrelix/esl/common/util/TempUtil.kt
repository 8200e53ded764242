package com.melrelix.esl.common.util

import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItemShow

object TempUtil {
    /**
     * The goods with an entry added for each field it has no value for yet, so edits of those
     * fields are sent too. The original entries come first, then the added ones in field order.
     */
    fun mergeFieldsIntoGoodsA(goodsA: DataItemData, fields: List<FieldItemShow>): DataItemData {
        val updatedDataArray = goodsA.dataArray.toMutableList()
        val existingKeys = goodsA.dataArray.map { it.key }.toSet()
        fields.forEach { field ->
            if (!existingKeys.contains(field.fieldValue.key)) {
                updatedDataArray.add(field.fieldValue)
            }
        }
        return DataItemData(updatedDataArray, goodsA.isSelect)
    }
}
