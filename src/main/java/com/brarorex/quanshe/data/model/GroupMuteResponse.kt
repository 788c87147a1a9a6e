package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 禁言响应 */
data class GroupMuteResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("muted") val muted: Map<String, Double>? = null,
)
