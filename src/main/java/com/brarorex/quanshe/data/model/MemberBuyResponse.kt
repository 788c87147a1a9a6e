/*
 * Gson parses a membership purchase reply into this class; every field defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * memberUntil is a Long, so numbers past the Int range still parse.
 */
data class MemberBuyResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("auto") val auto: Boolean? = null,
    @SerializedName("member_until") val memberUntil: Long? = null
)
