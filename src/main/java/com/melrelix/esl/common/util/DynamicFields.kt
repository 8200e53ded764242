/*
 * Fills arrays of TextViews with labels and values taken from a DataItemData, guided by a list of
 * FieldItem definitions. Each bind overload first filters the fields by columnDataType and
 * internalType, then either hands a capped count to a private setTextShow or, when there is no
 * data, shows only the field names. Values are found by matching each field's id against the keys
 * of data.dataArray. obtain keeps one DynamicFieldHandler per data type in a map shared by all
 * callers.
 */
package com.melrelix.esl.common.util

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import com.melrelix.common.util.ListUtil
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.util.DynamicFieldHandler
import java.util.Locale
import app.res2.StringResources

object DynamicFields {

    private val dynamicFieldHandlerMap = ArrayMap<Int, DynamicFieldHandler>(4)

    fun obtain(dataType: Int): DynamicFieldHandler {


        // The first call for a dataType creates the handler and stores it, and later calls return
        // that same instance. Each unmatched dataType, such as 5 or 6, gets its own
        // UniversalHandler.
        return dynamicFieldHandlerMap.getOrPut(dataType) {

            when (dataType) {

                1 -> DynamicFieldHandler.TwoDecimalHandler
                2 -> DynamicFieldHandler.Length13Handler
                3 -> DynamicFieldHandler.Length12Handler
                11 -> DynamicFieldHandler.AsciiHandler
                else -> DynamicFieldHandler.UniversalHandler()
            }

        }
    }

    fun bind(
        data: DataItemData?,
        allFields: List<FieldItem>?,
        tvArray: Array<TextView>,
    ) {

        val fieldDataList = ArrayList<FieldItem>()

        if (allFields != null) {

            for (fieldItem: FieldItem in allFields) {

                // Only fields with columnDataType 0, 1, 2, 3, 4, 7 or 11 and internalType 0 are
                // kept, in their original order.
                if (fieldItem.columnDataType == 0
                    || fieldItem.columnDataType == 1
                    || fieldItem.columnDataType == 2
                    || fieldItem.columnDataType == 3
                    || fieldItem.columnDataType == 4
                    || fieldItem.columnDataType == 11
                    || fieldItem.columnDataType == 7
                ) {

                    if (fieldItem.internalType == 0) {

                        fieldDataList.add(fieldItem)
                    }
                }
            }

        }

        if (data != null) {
            if (fieldDataList.isNotEmpty()) {

                // The branch picks how many views to fill. Lists of 1 to 5 fields show that many,
                // and any longer list is cut to 6, so 8 fields fill tvArray[0] to tvArray[5].
                when {
                    fieldDataList.size == 1 -> {
                        setTextShow(tvArray, data, fieldDataList, 1)
                        return
                    }

                    fieldDataList.size == 2 -> {
                        setTextShow(tvArray, data, fieldDataList, 2)
                        return
                    }

                    fieldDataList.size == 3 -> {
                        setTextShow(tvArray, data, fieldDataList, 3)
                        return

                    }

                    fieldDataList.size == 4 -> {
                        setTextShow(tvArray, data, fieldDataList, 4)
                        return
                    }

                    fieldDataList.size == 5 -> {
                        setTextShow(tvArray, data, fieldDataList, 5)
                    }

                    else -> {
                        setTextShow(tvArray, data, fieldDataList, 6)
                    }
                }
            } else {
                // There is data but no field qualifies, so every view is made visible with
                // whatever text it already held.
                for (x in tvArray.indices) {
                    tvArray[x].visibility = VISIBLE
                }
            }
        } else {
            // Without data only the "name: " labels are written, for min(fields, views) views. For
            // example, 3 fields and 5 views label views 0 to 2 and make views 3 and 4 visible
            // unchanged.
            if (!ListUtil.isEmpty(fieldDataList)) {
                val length = Math.min(fieldDataList.size, tvArray.size)
                for (i in 0 until length) {
                    val name = fieldDataList[i].name
                    tvArray[i].visibility = VISIBLE
                    tvArray[i].text = "$name: "
                }
                // This is negative when there are more fields than views, so the loop is skipped.
                val extraVisibility = tvArray.size - fieldDataList.size
                if (extraVisibility > 0) {
                    for (i in 0 until extraVisibility) {
                        tvArray[fieldDataList.size + i].visibility = VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Label and value sit in two parallel arrays indexed together, so tvArrayb must be at least as
     * long as tvArray. This overload keeps only columnDataType 0, 1 or 7.
     */
    fun bind(
        data: DataItemData?,
        allFields: List<FieldItem>?,
        tvArray: Array<TextView>,
        tvArrayb: Array<TextView>,
    ) {

        val fieldDataList = ArrayList<FieldItem>()


        // allFields must be non-null here, because the !! throws NullPointerException otherwise.
        for (fieldItem in allFields!!) {

            if (fieldItem.columnDataType == 0
                || fieldItem.columnDataType == 1
                || fieldItem.columnDataType == 7
            ) {

                if (fieldItem.internalType == 0) {

                    fieldDataList.add(fieldItem)
                }
            }
        }


        // 默认先不显示 的
        val size = tvArray.size

        // Every pair is hidden and blanked first, so no view keeps text from an earlier bind.
        for (i in 0 until size) {

            tvArray[i].visibility = GONE
            tvArrayb[i].visibility = GONE
            tvArray[i].text = ""
            tvArrayb[i].text = ""
        }

        if (data != null) {

            if (fieldDataList.isNotEmpty()) {

                // At most 4 pairs are shown, and any longer list is cut to the first 4.
                when {
                    fieldDataList.size == 1 -> {
                        setTextShow(tvArray, tvArrayb, data, fieldDataList, 1)
                        return
                    }

                    fieldDataList.size == 2 -> {
                        setTextShow(tvArray, tvArrayb, data, fieldDataList, 2)
                        return

                    }

                    fieldDataList.size == 3 -> {
                        setTextShow(tvArray, tvArrayb, data, fieldDataList, 3)
                        return
                    }
                    fieldDataList.size == 4 -> {
                        setTextShow(tvArray, tvArrayb, data, fieldDataList, 4)
                        return
                    }
                    else -> {
                        setTextShow(tvArray, tvArrayb, data, fieldDataList, 4)
                        return
                    }
                }
            } else {

                for (i in tvArray.indices) {

                    tvArray[i].visibility = GONE
                    tvArrayb[i].visibility = GONE
                }
            }
        } else {

            // Without data each pair shows the field name and, on the value side, only the
            // full-width colon.
            val length = Math.min(fieldDataList.size, tvArray.size)

            for (i in 0 until length) {

                val name = fieldDataList[i].name

                tvArray[i].visibility = VISIBLE
                tvArrayb[i].visibility = VISIBLE
                tvArray[i].text = "$name"

                if (!TextUtils.isEmpty(name)) {
                    // Only the exact names "id" and "ID" are replaced by the localized data string
                    // plus "ID". Other casings such as "Id" stay as they are.
                    if (name == "id" || name == "ID") {
                        tvArray[i].text = "${
                            BaseTagApp.instance.applicationContext.getString(StringResources.data)
                        } ${name.uppercase(Locale.ROOT)}"
                    }
                }

                tvArrayb[i].text = "："
            }

            // Views beyond the field count stay hidden.
            val extraCount = tvArray.size - fieldDataList.size

            if (extraCount > 0) {

                for (i in 0 until extraCount) {

                    tvArray[fieldDataList.size + i].visibility = GONE
                    tvArrayb[fieldDataList.size + i].visibility = GONE
                }
            }
        }


    }

    /**
     * The caller must pass a times value no greater than the field count or either array's length.
     */
    private fun setTextShow(tvArray: Array<TextView>, tvArrayb: Array<TextView>, data: DataItemData, fieldDataList: List<FieldItem>, times: Int) {

        for (x in 0 until times) {

            val id = fieldDataList[x].id
            val name = fieldDataList[x].name

            tvArray[x].text = "$name"
            tvArray[x].visibility = VISIBLE
            tvArrayb[x].visibility = VISIBLE

            var valueText = ""
            for (entry in data.dataArray) {

                // The loop does not break on a match, so if dataArray holds the key twice the last
                // entry's value wins.
                if (id == entry.key) {

                    if (!TextUtils.isEmpty(name)) {
                        if (name == "id" || name == "ID") {
                            tvArray[x].text = "${
                                BaseTagApp.instance.applicationContext.getString(StringResources.data)
                            } ${name.uppercase(Locale.ROOT)}"
                        }
                    }

                    valueText = "${entry.value}"
                }
            }

            // When no entry matches, the value view shows only the full-width colon.
            tvArrayb[x].text = "：$valueText"
        }

        // Views from times onward are hidden, so a shorter list does not leave old pairs showing.
        val x = tvArray.size - times

        if (x != 0) {

            for (i in 0 until x) {

                tvArray[i + times].visibility = GONE
                tvArrayb[i + times].visibility = GONE
            }

        }
    }

    /**
     * Only the first field with columnDataType 7 is used, whatever its internalType, and the
     * single view shows it as "NAME: value".
     */
    fun bindIDTextView(
        data: DataItemData?,
        idAllFields: List<FieldItem>?,
        idTextView: TextView,
    ) {


        val idFieldDataList = ArrayList<FieldItem>()

        if (idAllFields != null) {

            for (fieldItem in idAllFields) {

                if (fieldItem.columnDataType == 7) {

                    idFieldDataList.add(fieldItem)
                }
            }
        }




        // When data is null the view is left untouched.
        if (data == null) {

            if (ListUtil.isEmpty(idFieldDataList)) {

            }
        } else {

            if (idFieldDataList.isEmpty()) {
                return
            }

            val id = idFieldDataList[0].id
            val name = idFieldDataList[0].name

            var valueText = ""
            for (entry in data.dataArray) {

                if (id == entry.key) {

                    valueText = "${entry.value}"

                }
            }

            // The name is uppercased, so a field "sku" with value 12 shows as "SKU: 12".
            idTextView.text = "${name.uppercase(Locale.ROOT)}: ${valueText}"

        }


    }

    /**
     * Label and value share one TextView here, written as the uppercased name, a colon and the
     * value; views past times are made visible but keep their previous text.
     */
    private fun setTextShow(
        tvArray: Array<TextView>, data: DataItemData, fieldDataList: List<FieldItem>, times: Int
    ) {
        for (x in 0 until times) {
            val id = fieldDataList[x].id
            val name = fieldDataList[x].name
            tvArray[x].visibility = VISIBLE
            var columnValue: String = ""
            for (entry in data.dataArray) {
                if (id == entry.key) {
                    columnValue = "${entry.value}"
                }
            }
            tvArray[x].text = "${name.uppercase(Locale.ROOT)}: ${columnValue}"
        }
        val x: Int = tvArray.size - times
        if (x != 0) {
            for (i in 0 until x) {
                tvArray[i + times].visibility = VISIBLE
            }
        }
    }
}
