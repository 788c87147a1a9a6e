package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// —— 语音卡片 ——

data class VoiceCard(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("avatar") val avatar: String? = null,   // 头像，可空
    @SerializedName("city") val city: String? = null,
    @SerializedName("branchAbbr") val branchAbbr: String? = null,
    @SerializedName("dur") val dur: Int? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("sameCity") val sameCity: Boolean? = null
)
