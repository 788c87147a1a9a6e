package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 历史记录项 */
data class RealPersonLog(
    @SerializedName("action") val action: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("ts") val ts: Long? = null
)
