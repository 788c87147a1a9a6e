/*
 * Gson fills this quota record from JSON, mapping like_ttl_hours to likeTtlHours; every field is
 * nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * quota is recomputed from limit on each read and has no backing field, so Gson never sets it.
 */
data class MatchQuota(
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("used") val used: Int? = null,
    @SerializedName("left") val left: Int? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("like_ttl_hours") val likeTtlHours: Int? = null
) {
    /** 总额度，同 limit */
    val quota: Int? get() = limit
}
