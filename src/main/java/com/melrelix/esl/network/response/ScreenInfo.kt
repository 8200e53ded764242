/*
 * Carries a tag's screen type between Android components as a hand-written Parcelable, with
 * ScreenSize nested as its own Parcelable.
 */
package com.melrelix.esl.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A tag's screen type: screeninfo is its id, colour its colour set, screenSize its size.
 */
data class ScreenInfo(
    val colour: String?,
    val id: String?,
    val screenSize: ScreenSize?,
    val screeninfo: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change of order on either
     * side puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ScreenSize::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(colour)
        parcel.writeString(id)
        parcel.writeParcelable(screenSize, flags)
        parcel.writeString(screeninfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the static creator when it unparcels a ScreenInfo.
     */
    companion object CREATOR : Parcelable.Creator<ScreenInfo> {
        override fun createFromParcel(parcel: Parcel): ScreenInfo {
            return ScreenInfo(parcel)
        }

        override fun newArray(size: Int): Array<ScreenInfo?> {
            return arrayOfNulls(size)
        }
    }
}
