package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 礼物动态；items 缺失时为 null。
 */
data class GiftFeedResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<GiftFeedItem>? = null,
)
