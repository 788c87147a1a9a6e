package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 实人认证提交结果 */
data class RealPersonSubmitResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("pending") val pending: Boolean? = null,
    @SerializedName("verified") val verified: Boolean? = null,
    @SerializedName("auto_rejected") val autoRejected: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
