package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 等级徽章。branch_abbr 非空时只显示分校缩写；color 为 "#RRGGBB" 或 "#AARRGGBB"。
 */
data class LevelBadge(
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
)
