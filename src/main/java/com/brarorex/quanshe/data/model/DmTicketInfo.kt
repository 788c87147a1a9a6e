/*
 * Holds Gson's reading of a JSON reply about ticket status: price, the tickets left and bought
 * today against daily_max, and daily message limits.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each count is a nullable Int and each flag a nullable Boolean, so an omitted key yields null
 * rather than zero or false.
 */
data class DmTicketInfo(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("left") val left: Int? = null,
    @SerializedName("bought_today") val boughtToday: Int? = null,
    @SerializedName("daily_max") val dailyMax: Int? = null,
    @SerializedName("can_buy") val canBuy: Int? = null,
    @SerializedName("affordable") val affordable: Boolean? = null,
    @SerializedName("dm_daily_limit") val dmDailyLimit: Int? = null,
    @SerializedName("dm_daily_left") val dmDailyLeft: Int? = null,
    @SerializedName("need_ticket") val needTicket: Boolean? = null,
)
