/*
 * Holds one group member as Gson reads it from JSON, each field bound to its snake_case key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key leaves muted and online false and mutedUntil 0.
 */
data class GroupMemberMeta(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("muted") val muted: Boolean = false,
    @SerializedName("muted_until") val mutedUntil: Long = 0,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("online") val online: Boolean = false,
    @SerializedName("level") val level: LevelBadge? = null,
)
