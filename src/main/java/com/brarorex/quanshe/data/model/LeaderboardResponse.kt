/*
 * Wraps a leaderboard reply: the ok flag, the list of LeaderRow, a total and a sort key, all
 * nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class LeaderboardResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("list") val list: List<LeaderRow>? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("sort") val sort: String? = null
)
