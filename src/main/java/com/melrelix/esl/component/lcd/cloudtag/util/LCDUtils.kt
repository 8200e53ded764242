/*
 * Holds a shared Wi-Fi map and turns a goods key/value map into DataItemData.
 */
package com.melrelix.esl.component.lcd.cloudtag.util

import com.melrelix.esl.component.lcd.cloudtag.entity.WifiType
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType

object LCDUtils {

    /**
     * Declared as a read-only Map, so through this property the whole map can only be swapped, not
     * edited.
     */
    var currentWifiMap: Map<String, WifiType> = mutableMapOf()

    fun convertGoodsToDataItemData(goods: Map<String, String>): DataItemData {
        val dataList = mutableListOf<DataItemType>()

        for ((key, value) in goods) {
            // Adds one DataItemType per entry in map iteration order, and an empty map gives an
            // empty list.
            dataList.add(DataItemType(key = key, value = value.toString()))
        }

        return DataItemData(dataList)
    }

}
