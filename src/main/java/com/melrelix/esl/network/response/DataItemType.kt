/*
 * Key/value string pair that can be passed through a Parcel; key is fixed once built, value can be
 * changed.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

data class DataItemType(
    val key: String,
    var value: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(key)
        writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DataItemType> {
            // Reads key then value, mirroring writeToParcel's order; the !! asserts make a null
            // string read throw instead of building an item with nulls.
            override fun createFromParcel(parcel: Parcel) = DataItemType(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<DataItemType?>(size)
        }
    }
}
