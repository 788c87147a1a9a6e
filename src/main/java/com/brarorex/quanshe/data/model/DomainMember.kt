/*
 * Gson model of one domain member. Every field is nullable with a null default, so keys absent
 * from the JSON stay null. isPending is computed from status instead of being read from JSON.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainMember(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("roleName") val roleName: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("level") val level: Int? = null,
    @SerializedName("contribution") val contribution: Int? = null,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("joinedAt") val joinedAt: Long? = null,
    @SerializedName("canManage") val canManage: Boolean? = null,
    @SerializedName("invitedBy") val invitedBy: String? = null,
    @SerializedName("answer") val answer: String? = null,
    @SerializedName("online") val online: Boolean? = null
) {
    /**
     * Exact, case-sensitive match, so a null status or any other string such as "Pending" gives
     * false.
     */
    val isPending: Boolean get() = status == "pending"
}
