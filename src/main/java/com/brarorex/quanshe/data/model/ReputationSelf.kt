/*
 * Gson-mapped reputation report that nests the trade summary and lists of penalties, appeals and
 * limits, with every field nullable. Two computed properties map the behavior and trade scores
 * onto the same four labels, using thresholds of 90, 70 and 40.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class ReputationSelf(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("grade") val grade: String? = null,
    @SerializedName("overall") val overall: Int? = null,
    @SerializedName("credit") val credit: Int? = null,
    @SerializedName("behavior") val behavior: Int? = null,
    @SerializedName("trade") val trade: RepTrade? = null,
    @SerializedName("trade_score") val tradeScore: Int? = null,
    @SerializedName("penalties") val penalties: List<RepPenalty>? = null,
    @SerializedName("appeals") val appeals: List<RepAppeal>? = null,
    @SerializedName("limits") val limits: List<RepLimit>? = null,
    @SerializedName("tips") val tips: List<String>? = null,
    @SerializedName("deposit_half") val depositHalf: Boolean? = null,
    @SerializedName("paid_price_cap") val paidPriceCap: Int? = null
) {
    // A missing behavior score counts as the top grade.
    val behaviorGrade: String
        get() = when {
            (behavior ?: 90) >= 90 -> "坚不可摧"
            (behavior ?: 90) >= 70 -> "出现裂痕"
            (behavior ?: 90) >= 40 -> "岌岌可危"
            else -> "完全束缚"
        }

    val tradeGrade: String
        get() {
            // Reads tradeScore, not trade.score. A missing value counts as 60, which lands in the
            // third band (below 70, at least 40).
            val t = tradeScore ?: 60
            // Bands are checked from the top down, so a score of 75 fails the 90 test and returns
            // the second label.
            return when {
                t >= 90 -> "坚不可摧"
                t >= 70 -> "出现裂痕"
                t >= 40 -> "岌岌可危"
                else -> "完全束缚"
            }
        }
}
