/*
 * Gson model of the pinned inbox section, holding an eligibility flag, need, total and done
 * counts, an off flag and optional items, all defaulted when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InboxPinned(
    @SerializedName("eligible") val eligible: Boolean = false,
    @SerializedName("need") val need: Int = 0,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("done") val done: Int = 0,
    @SerializedName("off") val off: Boolean = false,
    @SerializedName("items") val items: List<InboxItem>? = null
)
