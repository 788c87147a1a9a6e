package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 认证操作响应。
 */
data class VerifSubmitResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("channel") val channel: VerifChannel? = null,
    @SerializedName("detail") val detail: String? = null
)
