/*
 * Gson response for a domain's member list and member cap; every field defaults to null, so any
 * key missing from the JSON stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainMembersResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("members") val members: List<DomainMember>? = null,
    @SerializedName("maxMembers") val maxMembers: Int? = null,
)
