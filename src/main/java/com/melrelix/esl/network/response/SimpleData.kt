/*
 * Wraps a single, reassignable, non-null string in a Parcelable data class.
 */
package com.melrelix.esl.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SimpleData(var value: String) : Parcelable
