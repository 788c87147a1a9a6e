package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 收件箱未读数；缺失时为 null。
 */
data class InboxUnreadResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("unread") val unread: Int? = null,
)
