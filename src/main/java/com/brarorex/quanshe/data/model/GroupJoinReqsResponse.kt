package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 群加群申请列表。
 */
data class GroupJoinReqsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("join_mode") val joinMode: String? = null,
    @SerializedName("items") val items: List<GroupJoinReqItem>? = null
)
