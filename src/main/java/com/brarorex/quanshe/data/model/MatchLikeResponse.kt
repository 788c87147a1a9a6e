/*
 * Holds the Gson-parsed reply to a like request.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a missing JSON key reads as null.
 */
data class MatchLikeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("matched") val matched: Boolean? = null,
    @SerializedName("conv") val conv: String? = null,
    @SerializedName("left") val left: Int? = null
) { }
