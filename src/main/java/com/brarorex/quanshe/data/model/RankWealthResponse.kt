package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 财富榜 */
data class RankWealthResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("board") val board: List<WealthRow>? = null,
    @SerializedName("me") val me: WealthRow? = null,
    @SerializedName("total_on_board") val totalOnBoard: Int? = null,
    @SerializedName("thin") val thin: Boolean? = null,
    @SerializedName("hint") val hint: String? = null
)
