/*
 * Carries the same fields as LCDTagBind, but goods values may be of any type or null. Each value
 * is written with writeValue, which adds a type tag that readValue uses to rebuild it. The
 * template is written with writeParcelable, which prefixes its class name, and is read back with
 * readParcelable.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

data class LCDTagBind_request (
    val goods:Map<String,Any?>,
    val lcdTemplate: LCDTemplate,
    val mac:String?,
    val storeId: String?,
    val side: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        LinkedHashMap<String, Any?>().apply {
            repeat(parcel.readInt()) {
                // readValue uses this class loader to resolve parcelable or serializable values. A
                // value of a type writeValue cannot handle makes writing throw.
                put(parcel.readString()!!, parcel.readValue(LCDTagBind_request::class.java.classLoader))
            }
        },
        parcel.readParcelable(LCDTemplate::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goods.size)
        goods.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeValue(value)
        }
        // Must stay paired with readParcelable in the constructor. The !! there throws if the
        // template comes back as null.
        parcel.writeParcelable(lcdTemplate, flags)
        parcel.writeString(mac)
        parcel.writeString(storeId)
        parcel.writeString(side)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LCDTagBind_request> {
        override fun createFromParcel(parcel: Parcel): LCDTagBind_request {
            return LCDTagBind_request(parcel)
        }

        override fun newArray(size: Int): Array<LCDTagBind_request?> {
            return arrayOfNulls(size)
        }
    }
}
