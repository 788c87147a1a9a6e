/*
 * Holds recharge settings parsed by Gson, mapping snake_case keys such as time_window_min onto
 * camelCase properties; every field defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Tiers and QR codes arrive as RechargeTier and PayQr lists, either of which may be null rather
 * than empty.
 */
data class WalletRecharge(
    @SerializedName("rate")            val rate: Int? = null,
    @SerializedName("coin_name")       val coinName: String? = null,
    @SerializedName("tiers")           val tiers: List<RechargeTier>? = null,
    @SerializedName("qrs")             val qrs: List<PayQr>? = null,
    @SerializedName("my_gcode")        val myGcode: String? = null,
    @SerializedName("auto_limit")      val autoLimit: Int? = null,
    @SerializedName("time_window_min") val timeWindowMin: Int? = null,
    @SerializedName("daily_try")       val dailyTry: Int? = null,
    @SerializedName("today_used")      val todayUsed: Int? = null,
    @SerializedName("wechat")          val wechat: String? = null,
)
