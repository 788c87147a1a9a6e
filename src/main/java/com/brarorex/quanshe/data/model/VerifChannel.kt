/*
 * Holds one verification channel's state as parsed by Gson from JSON fields and derives status
 * flags from them. A missing field stays null, and each flag then reads as false.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 认证通道状态。
 */
data class VerifChannel(
    @SerializedName("type") val type: String? = null,          // 通道类型
    @SerializedName("status") val status: String? = null,      // 如 pending / rejected / girl_review
    @SerializedName("verified") val verified: Boolean? = null, // 是否已完成
    @SerializedName("pending") val pending: Boolean? = null,   // 提交中
    @SerializedName("reject_reason") val rejectReason: String? = null, // 驳回原因
    @SerializedName("submit_at") val submitAt: Long? = null,   // 提交时间戳
    @SerializedName("visibility") val visibility: String? = null, // 展示范围
    @SerializedName("photo") val photo: String? = null,
    @SerializedName("front") val front: String? = null,
    @SerializedName("back") val back: String? = null
) {
    /** 已完成，或状态为 girl_review。 */
    val done: Boolean get() = verified == true || status == "girl_review"
    /**
     * A null pending flag falls back to the status string. Nothing stops done and isPending from
     * both being true.
     */
    val isPending: Boolean get() = pending == true || status == "pending"
    /**
     * This uses only an exact, case-sensitive status match, so a null status gives false.
     */
    val isRejected: Boolean get() = status == "rejected"
}
