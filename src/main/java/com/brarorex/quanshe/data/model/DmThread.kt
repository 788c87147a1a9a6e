/*
 * Gson-mapped summary of one thread, covering partner names, the last message, the unread count,
 * timestamps, mutual, member and ice_state flags, and a LevelBadge.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON stays null. last and last_text, and
 * updated_at and ts, are mapped as separate fields.
 */
data class DmThread(
    @SerializedName("with") val with: String? = null,
    @SerializedName("peer") val peer: String? = null,
    @SerializedName("last") val last: String? = null,
    @SerializedName("unread") val unread: Int? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("with_anon") val withAnon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("last_text") val lastText: String? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("mutual") val mutual: Boolean? = null,
    @SerializedName("ice_state") val iceState: String? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("level") val level: LevelBadge? = null
)
