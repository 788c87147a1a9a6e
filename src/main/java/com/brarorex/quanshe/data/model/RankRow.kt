/*
 * Holds one leaderboard entry as Gson maps it from JSON, with nested objects for the level, detail
 * and noble badge, each bound to its snake_case key through SerializedName.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers must handle any key the JSON omits;
 * because every parameter has a default, Kotlin also emits a no-argument constructor.
 */
data class RankRow(
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("charm") val charm: Int? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("level") val level: CharmLevel? = null,
    @SerializedName("detail") val detail: CharmDetail? = null,
    @SerializedName("gap_to_prev") val gapToPrev: Int? = null,
    @SerializedName("prev_anon") val prevAnon: String? = null,
    @SerializedName("rank_delta") val rankDelta: Int? = null,
    @SerializedName("off_board") val offBoard: Boolean? = null,
    @SerializedName("noble_level") val nobleLevel: LevelBadge? = null,
)
