package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 慷慨度：当前等级的徽章（icon + name）。
 */
data class Generosity(
    @SerializedName("level") val level: LevelBadge? = null,
)
