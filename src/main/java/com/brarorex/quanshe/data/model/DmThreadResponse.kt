/*
 * Holds the JSON reply for one message thread as Gson reads it: a list of DmMessage items plus
 * fields describing the other party and reply state, each property bound to its snake_case key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON reads as null
 * and callers must null-check before use; the "with" key lands in withPeer.
 */
data class DmThreadResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("messages") val messages: List<DmMessage>? = null,
    @SerializedName("with") val withPeer: String? = null,
    @SerializedName("with_anon") val withAnon: String? = null,
    @SerializedName("with_member") val withMember: Boolean? = null,
    @SerializedName("with_level") val withLevel: LevelBadge? = null,
    @SerializedName("ice_state") val iceState: String? = null,
    @SerializedName("can_reply") val canReply: Boolean? = null,
    @SerializedName("intimacy") val intimacy: Int? = null,
    @SerializedName("mutual") val mutual: Boolean? = null,
    @SerializedName("absolute_control") val absoluteControl: Boolean? = null,
    @SerializedName("ice") val ice: DmIceView? = null,
)
