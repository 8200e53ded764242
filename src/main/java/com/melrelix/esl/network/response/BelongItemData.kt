/*
 * Carries one record's 21 fields and makes it Parcelable by hand, so it can be written to a Parcel
 * and rebuilt from it. writeToParcel writes every field in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order. A Parcel stores no field names, so
 * the two lists must always change together. Int fields use writeInt/readInt and every other field
 * uses writeString/readString.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

data class BelongItemData(
    val active: Int,
    val address: String?,
    val city: String?,
    val country: String?,
    val createBy: String,
    val createTime: String,
    val deleteFlag: Int,
    val description: String?,
    val id: String ,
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
):Parcelable{
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * If a field is added, removed or moved here without the same change in createFromParcel,
     * every later read picks up the wrong value.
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
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable reading
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<BelongItemData> {
        /**
         * The !! on each non-nullable field, such as id or serverIp, throws NullPointerException
         * if readString returns null at that position.
         */
        override fun createFromParcel(parcel: Parcel): BelongItemData {
            return BelongItemData(
              active= parcel.readInt(),
                address= parcel.readString(),
                city= parcel.readString(),
                country= parcel.readString(),
                createBy= parcel.readString()!!,
                createTime= parcel.readString()!!,
                deleteFlag= parcel.readInt(),
                description= parcel.readString(),
                id = parcel.readString()!! ,
                image= parcel.readString(),
                imageFullPath= parcel.readString(),
                latitude= parcel.readString(),
                longitude= parcel.readString(),
                merchantCode= parcel.readString()!!,
                name= parcel.readString(),
                number= parcel.readString()!!,
                province= parcel.readString(),
                remark= parcel.readString(),
                serverIp= parcel.readString()!!,
                updateBy= parcel.readString(),
                updateTime= parcel.readString()!!
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<BelongItemData?> {
            return arrayOfNulls(size)
        }


    }
}
