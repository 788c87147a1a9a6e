package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 当前账号的每日状态。 */
data class DailyMe(
    @SerializedName("nick") val nick: String? = null,       // 公开昵称
    @SerializedName("anon") val anon: String? = null,       // 匿名时的代号
    @SerializedName("anon_changed") val anonChanged: Boolean? = null,
    @SerializedName("has_pw") val hasPw: Boolean? = null,   // 是否设过密码
    @SerializedName("must_change") val mustChange: Boolean? = null, // 是否要求修改密码
)
