package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// ── 板块 / 圈社 ──────────────────────────────────────────────────────────────

data class BoardItem(
    @SerializedName("id")           val id: String? = null,
    @SerializedName("name")         val name: String? = null,
    @SerializedName("icon")         val icon: String? = null,
    @SerializedName("badge")        val badge: String? = null,
    @SerializedName("desc")         val desc: String? = null,
    @SerializedName("count")        val count: Int? = null,
    @SerializedName("can_post")     val canPost: Boolean? = null,
    @SerializedName("post_perm")    val postPerm: String? = null,
    @SerializedName("user")         val user: Boolean? = null,
    @SerializedName("avatar")       val avatar: String? = null,
    @SerializedName("member_count") val memberCount: Int? = null,
    @SerializedName("category")     val category: String? = null,
    @SerializedName("owner")        val owner: String? = null,
    @SerializedName("joined")       val joined: Boolean? = null,
    @SerializedName("unread")       val unread: Boolean? = null
)
