/*
 * Holds one period's rank standing as read from JSON through Gson's field-name annotations.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null; for example, "rank_delta" fills rankDelta.
 */
data class RankPeriod(
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("charm") val charm: Int? = null,
    @SerializedName("total_on_board") val totalOnBoard: Int? = null,
    @SerializedName("rank_delta") val rankDelta: Int? = null,
    @SerializedName("gap_to_prev") val gapToPrev: Int? = null,
    @SerializedName("prev_anon") val prevAnon: String? = null,
    @SerializedName("off_board") val offBoard: Boolean? = null,
    @SerializedName("thin") val thin: Boolean? = null,
)
