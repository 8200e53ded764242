package com.melrelix.esl.common.util

import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItemShow

object TempUtil {
    /** Side A's image is run-length compressed when the server says "rle". */
    fun setCompressA(data: BrushImageData) {
        ConstantData.isCompressA = data.raw.base_compress == "rle"
    }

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

    /** The goods' id: the value of its "id" or "ID" entry, the first one found. */
    fun getGoodsID(data: DataItemData?): String? {
        if (data == null) return null
        for (dataItem in data.dataArray) {
            if (dataItem.key == "id" || dataItem.key == "ID") {
                return dataItem.value
            }
        }
        return null
    }

    fun hasGoodsID(data: DataItemData?): Boolean = getGoodsID(data) != null

    /** A template's previewing texts as the renderer's pairs, each with an empty first value. */
    fun previewingToPreview(previewingMap: Map<String, String>): HashMap<String, Pair<String, String>> {
        return previewingMap
            .mapValuesTo(HashMap<String, Pair<String, String>>(previewingMap.size)) { (_, value) ->
                "" to value
            }
    }
}
