/*
 * Gson maps one receipt entry from JSON; firstTs and lastTs are read as Double, so fractional
 * timestamps are kept.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FlashReceipt(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("first_ts") val firstTs: Double? = null,
    @SerializedName("last_ts") val lastTs: Double? = null,
)
