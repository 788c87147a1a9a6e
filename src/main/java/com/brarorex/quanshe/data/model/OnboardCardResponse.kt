package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// ─── Onboard 响应模型 ────────────────────────────────
// 所有字段可空——缺失合法

data class OnboardCardResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("audit") val audit: String? = null,
    @SerializedName("completeness") val completeness: OnboardCompleteness? = null,
    @SerializedName("fields") val fields: OnboardFields? = null,
    @SerializedName("adult") val adult: Boolean? = null,
    @SerializedName("can_publish") val canPublish: Boolean? = null,
    @SerializedName("card_id") val cardId: String? = null,
    @SerializedName("preview") val preview: OnboardPreview? = null,
    @SerializedName("idempotent") val idempotent: Boolean? = null,
    @SerializedName("detail") val detail: String? = null,
)
