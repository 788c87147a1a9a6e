/*
 * Bundles a group's member entries with its mute_all flag, role, owner and admins as decoded by
 * Gson.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Lists and strings stay null when their keys are missing; only muteAll falls back to false.
 */
data class GroupMembersResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("members") val members: List<GroupMemberMeta>? = null,
    @SerializedName("mute_all") val muteAll: Boolean = false,
    @SerializedName("role") val role: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("admins") val admins: List<String>? = null,
)
