/*
 * Gson model of a reply holding an ok flag, MatchCard list and MatchQuota, each null by default.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class MatchCandidatesResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("cards") val cards: List<MatchCard>? = null,
    @SerializedName("quota") val quota: MatchQuota? = null,
)
