package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 群房间状态响应 */
data class GroupRoomResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("me") val me: String? = null,
    @SerializedName("in") val inRoom: Boolean = false,
    @SerializedName("members") val members: List<RoomMember>? = null,
    @SerializedName("n") val n: Int = 0,
    @SerializedName("max") val max: Int = 8,
    @SerializedName("group_members") val groupMembers: List<String>? = null,
    @SerializedName("name") val name: String? = null,
)
