/*
 * Carries a short Gson-parsed summary of one domain: its id, name, owner, avatar, member count and
 * joined flag.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys leave fields null.
 */
data class DomainBrief(
    @SerializedName("did") val did: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("members") val members: Int? = null,
    @SerializedName("joined") val joined: Boolean? = null
)
