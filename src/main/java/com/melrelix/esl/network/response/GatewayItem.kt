package com.melrelix.esl.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A gateway of the store; mode 1 means online.
 */
@Parcelize
data class GatewayItem(
    val name: String?,
    val mac: String?,
    val mode: Int
) : Parcelable
