package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 付费收入响应 */
data class PaidIncomeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("totalPrice") val totalPrice: Int? = null,
    @SerializedName("income") val income: Int? = null,
    @SerializedName("platformCut") val platformCut: Int? = null,
    @SerializedName("orders") val orders: Int? = null,
    @SerializedName("refunded") val refunded: Int? = null,
    @SerializedName("cutRate") val cutRate: Double? = null,
    @SerializedName("items") val items: List<PaidIncomeItem>? = null,
)
