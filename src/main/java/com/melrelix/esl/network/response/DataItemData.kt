package com.melrelix.esl.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One goods record as its key/value fields, in the order the server sent them.
 */
@Parcelize
data class DataItemData(
    val dataArray: MutableList<DataItemType>,
    var isSelect: Boolean = false
) : Parcelable
