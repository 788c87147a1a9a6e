package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 实人认证状态 */
data class RealPersonStatus(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("verified") val verified: Boolean? = null,
    @SerializedName("pending") val pending: Boolean? = null,
    @SerializedName("girl_review") val girlReview: Boolean? = null,
    @SerializedName("legacy") val legacy: Boolean? = null,
    @SerializedName("photo") val photo: String? = null,
    @SerializedName("submit_at") val submitAt: Long? = null,
    @SerializedName("reject_reason") val rejectReason: String? = null,
    @SerializedName("history") val history: List<RealPersonLog>? = null
)
