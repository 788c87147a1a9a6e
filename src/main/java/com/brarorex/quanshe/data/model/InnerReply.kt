package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 回复的内容对象（有 nick 的回复）。
 *
 * @param nick 昵称：回复作者的昵称
 * @param text 回复内容
 * @param media 媒体列表
 * @param ts 时间戳
 */
data class InnerReply(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("media") val media: List<InnerMedia>? = null,
    @SerializedName("ts") val ts: Long? = null,
)
