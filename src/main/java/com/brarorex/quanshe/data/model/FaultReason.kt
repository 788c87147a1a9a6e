/*
 * Holds one fault record parsed by Gson from the JSON keys kind, route and ts; any key absent from
 * the JSON stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FaultReason(
    @SerializedName("kind")  val kind: String? = null,
    @SerializedName("route") val route: String? = null,
    @SerializedName("ts")    val ts: Long? = null
)
