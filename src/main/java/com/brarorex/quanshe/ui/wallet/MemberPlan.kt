/*
 * Gson model of a membership plan, where the JSON key month_price fills monthPrice and desc
 * doubles as the discount description.
 */
package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

/**
 * Only privileges is left null when absent; other fields default to empty or zero.
 */
data class MemberPlan(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("month_price") val monthPrice: Int = 0,
    @SerializedName("icon") val icon: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("days") val days: Int = 0,
    @SerializedName("privileges") val privileges: List<String>? = null
) {
    /** 月付价格（契币） */
    val price: Int get() = monthPrice
    fun getDiscountsDescription(): String = desc
}

// 属性 name 的 JVM getter 已叫 getName，所以这个写成扩展
fun MemberPlan.getName(): String = name
