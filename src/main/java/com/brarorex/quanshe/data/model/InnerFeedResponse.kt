package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 内圈信息流：帖子、精英带与席位；缺失的键为 null。
 */
data class InnerFeedResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("posts") val posts: List<InnerPost>? = null,
    @SerializedName("elites") val elites: List<InnerElite>? = null,
    @SerializedName("seats") val seats: List<InnerSeat>? = null,
)
