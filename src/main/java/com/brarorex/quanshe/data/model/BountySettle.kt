/*
 * Gson-mapped settlement record with a mode, integer amount and fee, a by string, a note and a
 * Long ts; missing keys stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BountySettle(
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("fee") val fee: Int? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("note") val note: String? = null,
)
