package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// ═══ 域（社团）实体 ═══

data class DomainListResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("domains") val domains: List<DomainSummary>? = null
)
