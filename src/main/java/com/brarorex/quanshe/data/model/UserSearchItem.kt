package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 用户搜索结果条目。 */
data class UserSearchItem(
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("exact") val exact: Boolean? = null,
    @SerializedName("self") val self: Boolean? = null
)
