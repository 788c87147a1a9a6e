/*
 * Holds one reputation penalty as decoded by Gson from the JSON keys named in the annotations;
 * every field is nullable and defaults to null, so absent keys leave nulls.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RepPenalty(
    @SerializedName("id") val id: String? = null,
    @SerializedName("rule") val rule: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("delta") val delta: Int? = null,
    @SerializedName("eff") val eff: Int? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("revoked") val revoked: Boolean? = null,
    @SerializedName("can_appeal") val canAppeal: Boolean? = null
)
