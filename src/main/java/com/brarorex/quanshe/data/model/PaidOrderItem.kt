package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 我买到的付费内容 */
data class PaidOrderItem(
    @SerializedName("pid") val pid: String? = null,
    @SerializedName("author") val author: String? = null,
    @SerializedName("authorNick") val authorNick: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("ts") val ts: Int? = null,
    @SerializedName("refunded") val refunded: Boolean? = null,
    @SerializedName("deleted") val deleted: Boolean? = null,
    @SerializedName("preview") val preview: String? = null,
)
