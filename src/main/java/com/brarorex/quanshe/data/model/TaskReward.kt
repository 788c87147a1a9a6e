package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 任务完成的奖励内容
 */
data class TaskReward(
    @SerializedName("spirit")
    val spirit: Int? = null,  // 灵力增加
    @SerializedName("exp")
    val exp: Int? = null,     // 修为增加
    @SerializedName("item")
    val item: String? = null,  // 物品奖励
    @SerializedName("coin_system")
    val coinSystem: Int? = null,  // 星尘
    @SerializedName("badge")
    val badge: String? = null,
    @SerializedName("coffee")
    val coffee: Int = 0,
    @SerializedName("fragments")
    val fragments: Int = 0,
)
