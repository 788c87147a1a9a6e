package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 卖家每一笔付费收入 */
data class PaidIncomeItem(
    @SerializedName("pid") val pid: String? = null,
    @SerializedName("buyer") val buyer: String? = null,
    @SerializedName("buyerNick") val buyerNick: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("income") val income: Int? = null,
    @SerializedName("ts") val ts: Int? = null,
    @SerializedName("refunded") val refunded: Boolean? = null,
    @SerializedName("preview") val preview: String? = null,
)
