package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 待审批加群申请。
 */
data class GroupJoinReqItem(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("uid") val uid: String? = null
)
