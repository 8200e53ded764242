package com.melrelix.esl.common.util

import android.content.Context
import android.text.TextUtils
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItemShow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    /** The goods' entries as the renderer's pairs, each with an empty first value; a repeated key keeps its last. */
    fun dataItemDataToPreview(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        return dataItemData.dataArray
            .associateTo(HashMap(dataItemData.dataArray.size)) { it.key to ("" to it.value) }
    }

    /** Whether [key] names a picture field (column type 6) of the store's field list. */
    fun isImage(key: String): Boolean =
        ConstantData.fieldDataList?.any { it.id == key && it.columnDataType == 6 } == true

    /** A copy of [preview] in which each picture field's URL is replaced by the picture's data. */
    suspend fun transPreview(context: Context, preview: Map<String, Pair<String, String>>?): HashMap<String, Pair<String, String>> =
        withContext(Dispatchers.IO) { transPreviewOf(context, preview.orEmpty()) }

    suspend fun transPreviews(context: Context, previews: List<Map<String, Pair<String, String>>>): ArrayList<HashMap<String, Pair<String, String>>> =
        withContext(Dispatchers.IO) { previews.mapTo(ArrayList(previews.size)) { transPreviewOf(context, it) } }

    private fun transPreviewOf(context: Context, preview: Map<String, Pair<String, String>>): HashMap<String, Pair<String, String>> {
        val result = HashMap<String, Pair<String, String>>(preview.size)
        for ((key, value) in preview) {
            result[key] = if (isImage(key) && !TextUtils.isEmpty(value.second)) {
                value.first to GlideUtil.url2Bitmap(JsonRequestBodies.baseUrl(), JsonRequestBodies.token(), context, value.second)
            } else {
                value
            }
        }
        return result
    }

    /** Side A..E's image is compressed when the server names its compression "rle". */
    fun setCompressA(data: BrushImageData) { ConstantData.isCompressA = isRle(data) }
    fun setCompressB(data: BrushImageData) { ConstantData.isCompressB = isRle(data) }
    fun setCompressC(data: BrushImageData) { ConstantData.isCompressC = isRle(data) }
    fun setCompressD(data: BrushImageData) { ConstantData.isCompressD = isRle(data) }
    fun setCompressE(data: BrushImageData) { ConstantData.isCompressE = isRle(data) }

    private fun isRle(data: BrushImageData): Boolean = data.raw?.base_compress == "rle"
}
