package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

/**
 * 信誉查询/恢复的结果。recovered 为本次恢复的分数；缺失的键为 null。
 */
data class RepResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("reputation") val reputation: RepInfo? = null,
    @SerializedName("recovered") val recovered: Int? = null,
    @SerializedName("msg") val msg: String? = null
)
