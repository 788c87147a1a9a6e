package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 每日榜单的响应。 */
data class DailyBoardResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("day") val day: String? = null,
    @SerializedName("items") val items: List<DailyStarItem>? = null,
)
