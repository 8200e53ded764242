/*
 * Helpers that reshape tag-preview data and keep shared app flags in step with it. Data items and
 * plain string maps become key-to-pair maps with an empty first element. Those maps feed the video
 * filters, which look for the type-9 field, and the translate functions, which look for type-6
 * fields. Both kinds of check read field definitions held by the TagApp instance, and the RLE
 * helpers write flags back to TagApp.
 */
package com.melrelix.esl.clientv3.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.template.bean.VideoInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TempUtil {
    // 辅助方法：复制文本到剪贴板
     fun copyToClipboard(context: Context, text: String, label: String) {
        // The toast is shown after the clip is set, and the same message appears for every label.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each item maps to key → ("" to value). If a key repeats, the later item replaces the earlier
     * one because associateTo puts entries in list order.
     */
    public fun toPairMapFromDataItems(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        return dataItemData.dataArray
            .associateTo(HashMap(dataItemData.dataArray.size)) { it.key to ("" to it.value) }
    }

    /**
     * Only the first video is checked, so the result has zero or one element. Its values_index
     * picks the row of goodsShowList to test, and an index past the end gives an empty result.
     */
    public fun filterVideoInformationByGoodsShowList(
        fieldDataList: List<FieldItem>,
        goodsShowList: ArrayList<HashMap<String, Pair<String, String>>>,
        list: List<VideoInformation>?
    ): List<VideoInformation> {
        if (list.isNullOrEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<VideoInformation>()
        val videoInformation = list[0]
        val index = videoInformation.values_index
        // the last field of column type 9 wins
        val idKey = fieldDataList.lastOrNull { it.columnDataType == 9 }?.id
        // The check catches both a null id (no type-9 field) and an empty one.
        if (TextUtils.isEmpty(idKey)) {
            return result
        }
        idKey?.let {
            if (index < goodsShowList.size) {
                val innerMap = goodsShowList[index]
                val pair = innerMap[idKey]
                // With type-9 field id "f9", row {"f9" to ("", "abc")} keeps the video, while ("",
                // "") or a missing "f9" drops it.
                if (pair?.second?.isNotEmpty() == true) {
                    result.add(videoInformation)
                }
            }
        }
        return result
    }

    /**
     * This works like filterVideoInformationByGoodsShowList but checks one map instead of an
     * indexed row, and it also needs the first video to have a non-empty id.
     */
    fun filterVideoInformationByShowMap(
        fieldDataList: List<FieldItem>,
        goodsShowList: HashMap<String, Pair<String, String>>,
        list: List<VideoInformation>?
    ): List<VideoInformation> {
        if (list.isNullOrEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<VideoInformation>()
        val videoInformation = list[0]
        if (TextUtils.isEmpty(videoInformation.id)) {
            return result
        }
        // the last field of column type 9 wins
        val idKey = fieldDataList.lastOrNull { it.columnDataType == 9 }?.id
        if (TextUtils.isEmpty(idKey)) {
            return result
        }
        // The loop amounts to looking up idKey. It stops at the first match with a non-empty
        // second value, so at most one element is added.
        for ((key, pair) in goodsShowList) {
            if (key == idKey) {
                if (pair?.second?.isNotEmpty() == true) {
                    result.add(videoInformation)
                    break
                }
            }
        }
        return result
    }


    /**
     * Only the exact keys "id" and "ID" match, so "Id" does not. It returns the value of the first
     * matching item, or null when data is null or no key matches.
     */
    fun getIdValue(data: DataItemData?): String? {
        if (data == null) return null
        for (dataItem in data.dataArray) {
            if (dataItem.key == "id" || dataItem.key == "ID") {
                return dataItem.value
            }
        }
        return null
    }

    /**
     * It uses the same key rule as getIdValue but reports only whether the key is there.
     */
    public fun hasIdKey(data: DataItemData?): Boolean {
        if (data == null) return false
        for (dataItem in data.dataArray) {
            if (dataItem.key == "id" || dataItem.key == "ID") {
                return true
            }
        }
        return false
    }


    /**
     * The field list is fetched from TagApp on every call. It returns true only when some field
     * has this id and column type 6, and false when no list is set.
     */
    public fun isTypeSixField(key: String): Boolean {
        if (TagApp.getInstance().getFieldItems() != null) {
            TagApp.getInstance().getFieldItems()?.let { fieldItems ->
                for (fieldItem in fieldItems) {
                    if (fieldItem.id == key && fieldItem.columnDataType == 6) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // 辅助方法：合并缺失的字段
    public fun mergeMissingFields(
        goodsA: DataItemData,
        fields: ArrayList<FieldItemShow>,
    ): DataItemData {
        // Existing keys are read from goodsA only. A field whose key is missing is added even if
        // an earlier field in the list had the same key. The result is a new DataItemData that
        // keeps goodsA's isSelect.
        val updatedDataArray = goodsA.dataArray.toMutableList()
        val existingKeys = goodsA.dataArray.map { it.key }.toSet()

        fields.forEach { field ->
            val fieldValue = field.fieldValue
            if (!existingKeys.contains(fieldValue.key)) {
                updatedDataArray.add(fieldValue)
            }
        }

        return DataItemData(updatedDataArray, goodsA.isSelect)
    }

    /**
     * It builds the same key → ("" to value) shape as toPairMapFromDataItems, sized to the input.
     */
    fun toPairMapFromStrings(previewingMap: Map<String, String>): HashMap<String, Pair<String, String>> {
        return previewingMap
            .mapValuesTo(HashMap<String, Pair<String, String>>(previewingMap.size)) { (_, value) ->
                "" to value
            }
    }

    fun refreshRleFlag(brushImageData: BrushImageData) {
        // The flag is cleared first, so a missing raw or any other compression leaves it false.
        // Only the exact, case-sensitive "rle" sets it.
        TagApp.setRleFlag(false)
        if (brushImageData.raw != null) {
            val base_compress = brushImageData.raw.base_compress
            if (!TextUtils.isEmpty(base_compress) && base_compress == "rle") {
                TagApp.setRleFlag(true)
            }
        }
    }

    fun refreshRleFlagAlt(brushImageData: BrushImageData) {
        // This mirrors refreshRleFlag but sets the alternate flag, so the two flags change
        // independently.
        TagApp.setRleFlagAlt(false)
        if (brushImageData.raw != null) {
            val base_compress = brushImageData.raw.base_compress
            if (!TextUtils.isEmpty(base_compress) && base_compress == "rle") {
                TagApp.setRleFlagAlt(true)
            }
        }
    }

    suspend fun translatePreview(context: Context,preview: Map<String, Pair<String, String>>): HashMap<String, Pair<String, String>> {
        // The work runs on the IO dispatcher and fills a new map. Only type-6 keys with a
        // non-empty second value have that value replaced by ImageLoader.resolveValue, and every
        // first value is kept.
        return withContext(Dispatchers.IO) {
            val previewingMapTmp = HashMap<String, Pair<String, String>>()
            for ((key, value) in preview) {
                if (isTypeSixField(key)) {
                    if (value != null && !TextUtils.isEmpty(value.second)) {
                        val second = ImageLoader.resolveValue(context, value.second)
                        previewingMapTmp[key] = value.first to second
                    } else {
                        previewingMapTmp[key] = value.first to value.second
                    }
                } else {
                    previewingMapTmp[key] = value.first to value.second
                }
            }
            previewingMapTmp
        }
    }

    suspend fun translatePreviews(context: Context,previews: ArrayList<HashMap<String, Pair<String, String>>>): ArrayList<HashMap<String, Pair<String, String>>> {
        // Each row is converted the way translatePreview converts one map, and rows keep their
        // order in the new list.
        return withContext(Dispatchers.IO){
            val previewTmpList = ArrayList<HashMap<String, Pair<String, String>>>()
            for (preview in previews) {
                val previewTmp = HashMap<String, Pair<String, String>>()
                for ((key, value) in preview) {
                    if (isTypeSixField(key)) {
                        if (value != null && !TextUtils.isEmpty(value.second)) {
                            val second = ImageLoader.resolveValue(context, value.second)
                            previewTmp[key] = value.first to second
                        } else {
                            previewTmp[key] = value.first to value.second
                        }
                    } else {
                        previewTmp[key] = value.first to value.second
                    }
                }

                previewTmpList.add(previewTmp)
            }
            previewTmpList
        }
    }

}
