package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 推荐关注
 */
data class SuggestResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("items")
    val items: List<SuggestItem>? = null
)
