/*
 * Holds the one required navigation argument of BelongOverviewFragment, the BelongItemData.
 * fromBundle rebuilds it from a Bundle, and the fragment's navArgs() delegate uses that method to
 * read its arguments.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.melrelix.esl.network.response.BelongItemData
import java.io.Serializable

data class BelongOverviewFragmentArgs(
    val belongItemData: BelongItemData
): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): BelongOverviewFragmentArgs {
            // The bundle needs the app's class loader so that BelongItemData can be unmarshalled
            // from a parcel.
            bundle.classLoader = BelongOverviewFragmentArgs::class.java.classLoader
            val __belongItemData : BelongItemData?
            if (bundle.containsKey("belongItemData")) {
                // The value is read only if BelongItemData is Parcelable or Serializable.
                // Otherwise fromBundle throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(BelongItemData::class.java) ||
                        Serializable::class.java.isAssignableFrom(BelongItemData::class.java)) {
                    __belongItemData = bundle.get("belongItemData") as BelongItemData?
                } else {
                    throw UnsupportedOperationException(BelongItemData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, because the property is
                // non-null.
                if (__belongItemData == null) {
                    throw IllegalArgumentException("Argument \"belongItemData\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing key throws too, because this argument has no default.
                throw IllegalArgumentException("Required argument \"belongItemData\" is missing and does not have an android:defaultValue")
            }
            return BelongOverviewFragmentArgs(
                    __belongItemData
            )
        }
    }
}
