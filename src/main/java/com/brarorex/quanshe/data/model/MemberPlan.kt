package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 订阅档位 */
data class MemberPlan(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("yuan") val yuan: Int? = null,
    @SerializedName("desc") val desc: String? = null,
    // 等效月价
    @SerializedName("month_price") val monthPrice: Int? = null,
    // 金币价格
    @SerializedName("price_coin") val priceCoin: Int? = null,
    // 档位图标
    @SerializedName("icon") val icon: String? = null,
    // 该档位解锁的会员特权 key 列表
    @SerializedName("privileges") val privileges: List<String>? = null
)
