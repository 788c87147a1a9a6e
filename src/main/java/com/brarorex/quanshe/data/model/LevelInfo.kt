package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 用户等级（也用于等级表的每一档）。
 */
data class LevelInfo(
    @SerializedName("level") val level: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
)
