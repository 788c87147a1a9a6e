package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 魅力榜单页 */
data class RankCharmResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("period") val period: String? = null,
    @SerializedName("board") val board: List<RankRow>? = null,
    @SerializedName("me") val me: RankRow? = null,
    @SerializedName("total_on_board") val totalOnBoard: Int? = null,
    @SerializedName("thin") val thin: Boolean? = null,
    @SerializedName("hint") val hint: String? = null,
)
