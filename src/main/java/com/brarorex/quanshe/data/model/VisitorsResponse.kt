/*
 * Gson maps a visitor-list reply here: an ok flag, VisitorItem entries and a count, each null when
 * absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class VisitorsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<VisitorItem>? = null,
    @SerializedName("count") val count: Int? = null
)
