package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

/**
 * 信誉档位；name 缺失时为 null。
 */
data class RepTier(
    @SerializedName("name") val name: String? = null
)
