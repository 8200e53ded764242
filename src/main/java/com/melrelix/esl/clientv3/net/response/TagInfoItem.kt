/*
 * Holds one tag record with its hardware, status and store fields, and lets it travel in an
 * Android Parcel. writeToParcel writes every field in constructor order. CREATOR reads the fields
 * back in that same order and passes them to the constructor by position, so the two lists must
 * stay in step. The nullable Int fields battery and rssi are sent as a presence flag followed by
 * the value, while nullable Strings rely on the Parcel's own null handling.
 */
package com.melrelix.esl.clientv3.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * createFromParcel fills these parameters by position, so adding or moving a field means changing
 * both parcel methods as well.
 */
data class TagInfoItem(val activekey: String, val battery: Int?,
                       val chip: String?, val createBy: String?,
                       val createTime: String, val firmware: String?,
                       val hardware: String?, val heartbeat: String?,
                       val id: String, val isOnline: String,
                       val lastupdate: String?, val location: String?,
                       val mac: String, val manufacturer: String?,
                       val merchantCode: String, val password: String?,
                       val peripheral: String?, val protocolStack: String?,
                       val remark: String?,
                       val rssi: Int?, val screenSize: String?,
                       val software: String?, val storeId: String,
                       val temperature: String?, val type: Int,
                       val updateBy: String?, val updateTime: String
                      ) : Parcelable{
    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activekey)
        // A flag int comes first: 0 means null and no value follows, and 1 means the value
        // follows, so battery 85 writes 1 then 85.
        if (battery == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(battery!!)
        }
        out.writeString(chip)
        out.writeString(createBy)
        out.writeString(createTime)
        out.writeString(firmware)
        out.writeString(hardware)
        out.writeString(heartbeat)
        out.writeString(id)
        out.writeString(isOnline)
        out.writeString(lastupdate)
        out.writeString(location)
        out.writeString(mac)
        out.writeString(manufacturer)
        out.writeString(merchantCode)
        out.writeString(password)
        out.writeString(peripheral)
        out.writeString(protocolStack)
        out.writeString(remark)
        // Same flag scheme as battery, so the reader takes either one or two ints here.
        if (rssi == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(rssi!!)
        }
        out.writeString(screenSize)
        out.writeString(software)
        out.writeString(storeId)
        out.writeString(temperature)
        // type is non-null, so it is written bare without a flag.
        out.writeInt(type)
        out.writeString(updateBy)
        out.writeString(updateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagInfoItem> = object : Parcelable.Creator<TagInfoItem>{
            override fun createFromParcel(parcel: Parcel): TagInfoItem {
                // The !! reads match the non-null String parameters and throw if the parcel holds
                // null there. The casts turn each flag-and-value pair back into an Int?.
                return TagInfoItem(parcel.readString()!!,
                        (if (parcel.readInt() == 0) null
                        else parcel.readInt()) as Int?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        (if (parcel.readInt() == 0) null
                        else parcel.readInt()) as Int?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString()!!)
            }

            // Returns an array of the given size filled with nulls.
            override fun newArray(size: Int): Array<TagInfoItem?> {
                return arrayOfNulls(size)
            }

        }
    }
}
