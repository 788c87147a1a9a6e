package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * UID 解析响应
 */
data class UidResolveResponse(
    // 是否成功解析
    @SerializedName("ok") val ok: Boolean? = null,
    // 对应的正式 UID
    @SerializedName("uid") val uid: String? = null,
    // 用户昵称
    @SerializedName("nick") val nick: String? = null,
    // 匿名名字
    @SerializedName("anon") val anon: String? = null,
    // 头像 URL
    @SerializedName("avatar") val avatar: String? = null,
    // 省份/地区
    @SerializedName("province") val province: String? = null,
    // 性别
    @SerializedName("gender") val gender: String? = null,
    // 是否为当前用户自己
    @SerializedName("self") val self: Boolean? = null
)
