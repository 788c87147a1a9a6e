/*
 * Holds one wealth-ranking row read from JSON by Gson, with each field bound to its key through
 * @SerializedName.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key absent from the payload stays null instead of failing the
 * parse; noble_level nests a LevelBadge object.
 */
data class WealthRow(
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("wealth") val wealth: Int? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("gap_to_prev") val gapToPrev: Int? = null,
    @SerializedName("prev_anon") val prevAnon: String? = null,
    @SerializedName("rank_delta") val rankDelta: Int? = null,
    @SerializedName("off_board") val offBoard: Boolean? = null,
    @SerializedName("noble_level") val nobleLevel: LevelBadge? = null
)
