package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 群结构 */
data class GroupItem(
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("members") val members: List<String>? = null,
    @SerializedName("n_members") val nMembers: Int? = null,
    @SerializedName("notice") val notice: String? = null,
    @SerializedName("last_text") val lastText: String? = null,
    @SerializedName("last_from") val lastFrom: String? = null,
    @SerializedName("last_ts") val lastTs: Double? = null,
    @SerializedName("unread") val unread: Int? = null,
    @SerializedName("no") val no: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("member_limit") val memberLimit: Int? = null
)
