/*
 * Holds one display device record, twelve nullable text fields plus an optional integer, and lets
 * it travel inside an Android Parcel. writeToParcel writes the fields in declaration order, and
 * the secondary constructor reads them back in that same order. Adding, removing or reordering a
 * field on one side without the other shifts every later read.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

data class LCDInfoItem (
    val mac: String?,

    val deviceName: String?,

    val isOnline: String?,

    val id: String?,

    val storeId: String?,

    val bluetoothName: String?,

    val wifi: String?,
    val ip: String?,

    val brightness: String?,

    val createTime: String?,

    val updateTime: String?,

    val inch: String?,

    val doubleSide: Int?
):Parcelable {
    /**
     * Arguments are read in exactly the sequence writeToParcel wrote them. The last argument reads
     * the presence flag first: a 0 gives null, while a 1 is followed by the stored value, so the
     * ints 1 then 2 give doubleSide = 2.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeString(deviceName)
        parcel.writeString(isOnline)
        parcel.writeString(id)
        parcel.writeString(storeId)
        parcel.writeString(bluetoothName)
        parcel.writeString(wifi)
        parcel.writeString(ip)
        parcel.writeString(brightness)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(inch)
        // Presence flag followed by the value when set
        if (doubleSide == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(doubleSide)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LCDInfoItem> {
        override fun createFromParcel(parcel: Parcel): LCDInfoItem {
            return LCDInfoItem(parcel)
        }

        override fun newArray(size: Int): Array<LCDInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
