package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 内圈精英带上的一位。
 */
data class InnerElite(
    @SerializedName("nick") val nick: String? = null,
)
