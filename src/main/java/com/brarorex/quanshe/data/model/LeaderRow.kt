/*
 * One leaderboard row parsed by Gson, where the key updated_at maps to updatedAt and level holds a
 * nested parsed object.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing rank or count reads as null rather than zero.
 */
data class LeaderRow(
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("likes") val likes: Int? = null,
    @SerializedName("exp") val exp: Int? = null,
    @SerializedName("spirit") val spirit: Int? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("completed") val completed: Int? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("level") val level: LevelBadge? = null
)
