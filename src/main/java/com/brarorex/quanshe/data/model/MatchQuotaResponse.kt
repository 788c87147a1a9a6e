/*
 * Gson parses a quota reply whose fields sit flat beside ok, using the same keys as MatchQuota.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike MatchQuota it has no quota getter, so callers read limit directly.
 */
data class MatchQuotaResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("used") val used: Int? = null,
    @SerializedName("left") val left: Int? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("like_ttl_hours") val likeTtlHours: Int? = null
)
