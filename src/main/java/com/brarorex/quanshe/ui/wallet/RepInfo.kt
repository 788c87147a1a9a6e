/*
 * Reputation with a total score plus tier and parts, both null when missing.
 */
package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

data class RepInfo(
    @SerializedName("score") val score: Int = 0,
    @SerializedName("tier") val tier: RepTier? = null,
    @SerializedName("parts") val parts: RepParts? = null
)
