package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 会员状态明细 */
data class MemberState(
    @SerializedName("active") val active: Boolean? = null,
    @SerializedName("member_until") val until: Long? = null,
    @SerializedName("days_left") val daysLeft: Int? = null,
    @SerializedName("plan") val plan: String? = null,
    // 字段名：后端返回 "plan_name"
    @SerializedName("plan_name") val planName: String? = null
)
