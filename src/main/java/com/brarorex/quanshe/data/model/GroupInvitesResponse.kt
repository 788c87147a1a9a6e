package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 收到的群邀请列表。
 */
data class GroupInvitesResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<GroupInviteItem>? = null
)
