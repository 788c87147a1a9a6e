/*
 * Gson parses a match-list reply into this class: MatchCard items under list, plus total.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Any field may be null when the key is absent.
 */
data class MatchListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("list") val list: List<com.brarorex.quanshe.data.model.MatchCard>? = null,
    @SerializedName("total") val total: Int? = null
) { }
