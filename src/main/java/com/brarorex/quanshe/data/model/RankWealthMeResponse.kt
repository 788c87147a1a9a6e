/*
 * Holds the caller's own wealth-ranking response as Gson maps it, with balance, sent and topup
 * amounts next to rank, board size and distance to the entry above.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key the server omits stays null and callers
 * must check it.
 */
data class RankWealthMeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("wealth") val wealth: Int? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("sent") val sent: Int? = null,
    @SerializedName("topup") val topup: Int? = null,
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("total_on_board") val totalOnBoard: Int? = null,
    @SerializedName("thin") val thin: Boolean? = null,
    @SerializedName("rank_delta") val rankDelta: Int? = null,
    @SerializedName("gap_to_prev") val gapToPrev: Int? = null,
    @SerializedName("prev_anon") val prevAnon: String? = null,
    @SerializedName("off_board") val offBoard: Boolean? = null,
)
