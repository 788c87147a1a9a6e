/*
 * One invite entry parsed by Gson, with each JSON key set by its SerializedName.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin emits a no-arg constructor for Gson, and keys
 * missing from the JSON leave their fields null.
 */
data class InviteRow(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("reward") val reward: Int? = null,
    @SerializedName("reward_pending") val rewardPending: Int? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("deadline") val deadline: Long? = null
)
