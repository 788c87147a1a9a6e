package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// —— 谁看了我？——
data class VisitorItem(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("ts") val ts: Long? = null
)
