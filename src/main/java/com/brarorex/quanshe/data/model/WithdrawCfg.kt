/*
 * Carries withdrawal settings read from JSON: a fee rate, a minimum and a list of BountyChannel
 * entries.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class WithdrawCfg(
    @SerializedName("fee_rate") val feeRate: Double? = null,
    @SerializedName("min") val min: Int? = null,
    @SerializedName("channels") val channels: List<BountyChannel>? = null
)
