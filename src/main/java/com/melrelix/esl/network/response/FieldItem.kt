package com.melrelix.esl.network.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A dynamic goods field: columnDataType picks the editor and check, internalType 1 marks a field
 * the system fills, prefix is shown before the value.
 */
@Parcelize
data class FieldItem(
    val id: String,
    val name: String,
    @SerializedName("colunmDataType", alternate = ["columnDataType"])
    val columnDataType: Int,
    val internalType: Int,
    val prefix: String?
) : Parcelable
