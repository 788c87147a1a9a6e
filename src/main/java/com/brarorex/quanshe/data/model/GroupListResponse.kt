package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 群组相关模型。 */
data class GroupListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("groups") val groups: List<GroupItem>? = null,
)
