/*
 * Holds a position, a size, an id and a values_index that defaults to 0, and makes them Parcelable
 * by hand. writeToParcel and createFromParcel must keep the same field order.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

data class CarouselInfo(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val id: String,
    val values_index: Int = 0
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * values_index is written even when it holds its default of 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(x)
        out.writeInt(y)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(id)
        out.writeInt(values_index)
    }
    companion object CREATOR : Parcelable.Creator<CarouselInfo> {
        /**
         * The !! on id throws NullPointerException if readString returns null there.
         */
        override fun createFromParcel(parcel: Parcel): CarouselInfo {
            return CarouselInfo(
                x = parcel.readInt(),
                y = parcel.readInt(),
                width = parcel.readInt(),
                height = parcel.readInt(),
                id = parcel.readString()!!,
                values_index = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CarouselInfo?> {
            return arrayOfNulls(size)
        }


    }
}
