/*
 * Holds an ordered list of string-keyed DataItemType pairs and makes it a Parcelable, so the whole
 * list can be written into a Parcel and rebuilt in the same order.
 */
package com.melrelix.esl.clientv3.net.response

import android.os.Parcel
import android.os.Parcelable

data class DataItemData(
    val dataArray: ArrayList<Pair<String, DataItemType>>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // The count goes first because createFromParcel reads it to know how many entries follow,
        // so both sides must keep this order.
        writeInt(dataArray.size)
        dataArray.forEach { writeSerializable(it) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DataItemData> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The count both presizes the list and bounds the loop, so a count of zero gives
                // an empty list.
                val size = readInt()
                DataItemData(ArrayList<Pair<String, DataItemType>>(size).apply {
                    for (i in 0 until size) {
                        val serializable = readSerializable() as Pair<String, DataItemType>
                        add(serializable)
                    }
                })
            }

            override fun newArray(size: Int) = arrayOfNulls<DataItemData?>(size)
        }
    }
}
