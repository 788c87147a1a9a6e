package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 点赞切换结果：liked 为切换后的状态，likes 为最新点赞数；缺失时为 null。
 */
data class LikeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("likes") val likes: Int? = null,
)
