package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 礼物目录；gifts 缺失时为 null。
 */
data class GiftCatalogResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gifts") val gifts: List<GiftItem>? = null,
)
