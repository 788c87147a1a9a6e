package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 内圈帖子。seat 为席位名（优先于 nick 显示）；ts 为秒。
 */
data class InnerPost(
    @SerializedName("id") val id: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("seat") val seat: String? = null,
    @SerializedName("pinned") val pinned: Boolean? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("media") val media: List<InnerMedia>? = null,
    @SerializedName("replies") val replies: List<InnerReply>? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("mine") val mine: Boolean? = null,
)
