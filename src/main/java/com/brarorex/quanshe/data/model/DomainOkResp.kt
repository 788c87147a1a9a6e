package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// ===== Domain 相关 Models =====

// 通用 ok 响应
data class DomainOkResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("accepted") val accepted: Boolean? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("roleName") val roleName: String? = null,
    @SerializedName("owner") val owner: String? = null,
)
