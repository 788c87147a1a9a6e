/*
 * Gson maps a voice-card list reply here: an ok flag, VoiceCard items and a hasSelf flag, each
 * null if missing.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class VoiceCardsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<VoiceCard>? = null,
    @SerializedName("hasSelf") val hasSelf: Boolean? = null
)
