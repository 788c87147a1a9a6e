package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 加群响应。
 */
data class GroupJoinResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("group") val group: GroupItem? = null
)
