/*
 * Carries one cash bounty parsed by Gson, with snake_case JSON keys mapped to properties that
 * default to empty strings or zero.
 */
package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

data class CashBounty(
    @SerializedName("id")         val id: String = "",
    @SerializedName("nick")       val nick: String = "",
    @SerializedName("title")      val title: String = "",
    @SerializedName("detail")     val detail: String = "",
    @SerializedName("cash_price") val cashPrice: Int = 0,
    @SerializedName("contact")    val contact: String = "",
    @SerializedName("city")       val city: String = "",
    @SerializedName("rep_score")  val repScore: Int = 0,
    @SerializedName("stock")      val stock: Int = 0
) {
    // 列表卡片用的别名
    val name: String get() = title
    /**
     * These getters have no backing fields, so each read forwards to the real property and Gson
     * has no field to fill.
     */
    val price_cny: Int get() = cashPrice
    val publisher_name: String get() = nick
}
