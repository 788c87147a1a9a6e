package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// 交付

data class BountyDelivery(
    @SerializedName("id") val id: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("media") val media: List<BountyMedia>? = null,
    @SerializedName("ts") val ts: Long? = null
)
