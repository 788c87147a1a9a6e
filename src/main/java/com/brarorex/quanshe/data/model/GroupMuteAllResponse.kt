package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 全员禁言响应 */
data class GroupMuteAllResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("mute_all") val muteAll: Boolean = false,
)
