/*
 * Gson maps properties a and b to the JSON keys "A" and "B".
 */
package com.melrelix.esl.network.entity

import com.google.gson.annotations.SerializedName

data class DemoIdMap(
    @SerializedName("A") var a: String,
    @SerializedName("B") var b: String? = null
)
