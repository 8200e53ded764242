/*
 * Pairs a string-to-string goods map with an LCDTemplate and three identifying strings, and
 * serializes them to a Parcel. The map goes first as its size followed by alternating keys and
 * values. Then come the template's fields inline and the three strings, and the constructor reads
 * them in that order.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap
import kotlinx.parcelize.parcelableCreator

data class LCDTagBind (
    val goods:Map<String,String>,
    val lcdTemplate: LCDTemplate,
    val mac:String?,
    val storeId: String?,
    val side: String? = null
) : Parcelable {
    /**
     * The LinkedHashMap keeps entries in the order they were written. The !! calls expect non-null
     * keys and values, as the map's type ensures on the writing side.
     */
    constructor(parcel: Parcel) : this(
        LinkedHashMap<String, String>().apply {
            repeat(parcel.readInt()) {
                put(parcel.readString()!!, parcel.readString()!!)
            }
        },
        parcelableCreator<LCDTemplate>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goods.size)
        goods.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
        // Writes the template inline with no class name, to match parcelableCreator in the
        // constructor. Changing either side alone misaligns every later field.
        lcdTemplate.writeToParcel(parcel, flags)
        parcel.writeString(mac)
        parcel.writeString(storeId)
        parcel.writeString(side)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LCDTagBind> {
        override fun createFromParcel(parcel: Parcel): LCDTagBind {
            return LCDTagBind(parcel)
        }

        override fun newArray(size: Int): Array<LCDTagBind?> {
            return arrayOfNulls(size)
        }
    }
}
