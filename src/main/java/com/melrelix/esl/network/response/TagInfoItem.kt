/*
 * Holds one tag record from a network response and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a matched pair: the constructor must
 * read every field in exactly the order and format that writeToParcel writes them. Nullable Int
 * and ScreenInfo fields are preceded by a presence flag, while nullable strings rely on Parcel's
 * own null handling. The CREATOR companion is the entry point the framework uses to rebuild
 * instances.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

data class TagInfoItem(
    val activekey: String,
    val battery: Int?,
    val chip: String?,
    val createBy: String?,
    val createTime: String,
    val firmware: String?,
    val hardware: String?,
    val heartbeat: String?,
    val id: String,
    val isOnline: String,
    val lastupdate: String?,
    val location: String?,
    val mac: String,
    val manufacturer: String?,
    val merchantCode: String,
    val password: String?,
    val peripheral: String?,
    val protocolStack: String?,
    val remark: String?,
    val rssi: Int?,
    val screenSize: String?,
    val software: String?,
    val storeId: String,
    val temperature: String?,
    val type: Int,
    val updateBy: String?,
    val updateTime: String,
    val firmwareType:String,
    val screenInfo:ScreenInfo?,
    val doubleSide: String?
) : Parcelable {
    /**
     * Reads fields strictly in writeToParcel's order, so adding, removing or reordering a field on
     * one side only shifts every later read. For battery 42 the stream holds 1 then 42: the flag
     * is nonzero, so 42 is read. If absent, only 0 is stored and no second int is consumed. Each
     * !! throws NullPointerException if that string was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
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
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else ScreenInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString()
    ) {
    }

    /**
     * Flags are forwarded unchanged to the nested ScreenInfo write.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activekey)
        if (battery != null) {
            parcel.writeInt(1)
            parcel.writeInt(battery)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(chip)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(firmware)
        parcel.writeString(hardware)
        parcel.writeString(heartbeat)
        parcel.writeString(id)
        parcel.writeString(isOnline)
        parcel.writeString(lastupdate)
        parcel.writeString(location)
        parcel.writeString(mac)
        parcel.writeString(manufacturer)
        parcel.writeString(merchantCode)
        parcel.writeString(password)
        parcel.writeString(peripheral)
        parcel.writeString(protocolStack)
        parcel.writeString(remark)
        if (rssi != null) {
            parcel.writeInt(1)
            parcel.writeInt(rssi)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(screenSize)
        parcel.writeString(software)
        parcel.writeString(storeId)
        parcel.writeString(temperature)
        parcel.writeInt(type)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(firmwareType)
        // ScreenInfo writes its own fields inline after the flag, and the constructor reads them
        // back through ScreenInfo.CREATOR.
        if (screenInfo != null) {
            parcel.writeInt(1)
            screenInfo.writeToParcel(parcel,flags)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(doubleSide)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR, and newArray hands back a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TagInfoItem> {
        override fun createFromParcel(parcel: Parcel): TagInfoItem {
            return TagInfoItem(parcel)
        }

        override fun newArray(size: Int): Array<TagInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
