package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 用户搜索响应。 */
data class UserSearchResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<UserSearchItem>? = null
)
