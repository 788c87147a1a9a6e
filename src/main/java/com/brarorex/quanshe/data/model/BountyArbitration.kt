/*
 * Gson model of a bounty arbitration record; every field is nullable and defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BountyArbitration(
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("ts") val ts: Long? = null
)
