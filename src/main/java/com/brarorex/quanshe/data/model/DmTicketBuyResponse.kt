/*
 * Holds Gson's reading of the JSON reply to a ticket purchase, one property per key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Any absent key stays null.
 */
data class DmTicketBuyResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("bought") val bought: Int? = null,
    @SerializedName("left") val left: Int? = null,
    @SerializedName("spent") val spent: Int? = null,
    @SerializedName("price") val price: Int? = null,
)
