package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 通用包卡片 */
data class IcePack(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("amt")
    val amt: Int? = null,
    @SerializedName("ts")
    val ts: Long? = null,
    @SerializedName("left_sec")
    val leftSec: Long? = null,
    @SerializedName("status")
    val status: String? = null
)
