package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 我的魅力（日、周、总三个周期及明细） */
data class RankMeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("day") val day: RankPeriod? = null,
    @SerializedName("week") val week: RankPeriod? = null,
    @SerializedName("all") val all: RankPeriod? = null,
    @SerializedName("detail") val detail: CharmDetail? = null,
    @SerializedName("charm") val charm: Int? = null,
    @SerializedName("level") val level: CharmLevel? = null,
    @SerializedName("wealth") val wealth: Int? = null,
    @SerializedName("weights") val weights: Map<String, Double>? = null,
)
