package com.brarorex.quanshe.ui.gleipnir

/** 阿斯加德座席。 */
data class AsgardSeat(
    val no: Int,
    val seat: String,
    val nick: String,
    val score: Int = 0,         // 积分
    val seated: Boolean = true, // 是否已上座
    val avatar: String? = null, // 头像 URL；可为 null
)
