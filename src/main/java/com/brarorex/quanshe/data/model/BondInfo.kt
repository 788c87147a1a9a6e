/*
 * Gson model of a bond with one peer, seen from the current user's side.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Fields without SerializedName, such as peer, since, days and rules, map to JSON keys of the same
 * name.
 */
data class BondInfo(
    val peer: String? = null,                       // 对方 nick
    @SerializedName("peer_anon") val peerAnon: String? = null,
    @SerializedName("my_role") val myRole: String? = null,
    @SerializedName("peer_role") val peerRole: String? = null,
    val since: String? = null,
    val days: Int? = null,
    val rules: String? = null,
    @SerializedName("safe_word") val safeWord: String? = null
)
