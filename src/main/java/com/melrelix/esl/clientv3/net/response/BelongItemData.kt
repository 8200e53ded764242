/*
 * Carries one record as an Android Parcelable so it can travel between components, for example in
 * an Intent. Its 21 fields go out through writeToParcel and come back through
 * CREATOR.createFromParcel. Both walk the same fixed order: constructor order, two Ints (active,
 * deleteFlag) with writeInt, and everything else with writeString. Nullable strings survive as
 * null.
 */
package com.melrelix.esl.clientv3.net.response

import android.os.Parcel
import android.os.Parcelable

data class BelongItemData constructor(
    val active: Int,
    val address: String?,
    val city: String?,
    val country: String?,
    val createBy: String,
    val createTime: String,
    val deleteFlag: Int,
    val description: String?,
    val id: String,
    val image: String?,
    val imageFullPath: String?,
    val latitude: String?,
    val longitude: String?,
    val merchantCode: String,
    val name: String?,
    val number: String,
    val province: String?,
    val remark: String?,
    val serverIp: String,
    val updateBy: String?,
    val updateTime: String
) : Parcelable {
    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field that Android
     * looks up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<BelongItemData> {
        // Reads fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): BelongItemData {
            // The !! reads for createBy, createTime, id, merchantCode, number, serverIp and
            // updateTime throw a NullPointerException if the parcel holds null in that slot.
            return BelongItemData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of nulls for the framework to fill, for example 3 gives [null, null,
         * null].
         */
        override fun newArray(size: Int): Array<BelongItemData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing the order or adding a field here requires the same change in createFromParcel,
     * otherwise every later value is read into the wrong property.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(active)
        out.writeString(address)
        out.writeString(city)
        out.writeString(country)
        out.writeString(createBy)
        out.writeString(createTime)
        out.writeInt(deleteFlag)
        out.writeString(description)
        out.writeString(id)
        out.writeString(image)
        out.writeString(imageFullPath)
        out.writeString(latitude)
        out.writeString(longitude)
        out.writeString(merchantCode)
        out.writeString(name)
        out.writeString(number)
        out.writeString(province)
        out.writeString(remark)
        out.writeString(serverIp)
        out.writeString(updateBy)
        out.writeString(updateTime)
    }
}
