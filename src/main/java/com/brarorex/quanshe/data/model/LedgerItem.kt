/*
 * One ledger entry as Gson reads it from JSON.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The numbers are nullable boxed types, so an absent delta or after stays null instead of becoming
 * 0.
 */
data class LedgerItem(
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("coin") val coin: String? = null,
    @SerializedName("delta") val delta: Int? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("ref") val ref: String? = null,
    @SerializedName("after") val after: Int? = null
)
