/*
 * Holds a Gson-parsed list of purchased paid items with a success flag.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields stay null when the JSON omits them.
 */
data class PaidOrdersResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<PaidOrderItem>? = null,
)
