package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 群聊消息 */
data class GroupMessage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("mine") val mine: Boolean = false,
    @SerializedName("type") val type: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("ats") val ats: List<String>? = null,
    @SerializedName("recalled") val recalled: Boolean = false,
    @SerializedName("viewed") val viewed: Boolean = false,
    @SerializedName("view_ttl") val viewTtl: Int = 0,
    @SerializedName("flash_kind") val flashKind: String? = null,
    @SerializedName("burn_mode") val burnMode: String? = null,
    @SerializedName("burn_hours") val burnHours: Int? = null,
    @SerializedName("img") val img: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("level") val level: LevelBadge? = null,
)
