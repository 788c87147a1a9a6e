/*
 * Gson-parsed recharge tier pairing a yuan amount with coins, bonus and label; RechargeInfo.tiers
 * holds a list of these.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RechargeTier(
    @SerializedName("id") val id: String? = null,
    @SerializedName("yuan") val yuan: Int? = null,
    @SerializedName("coins") val coins: Int? = null,
    @SerializedName("bonus") val bonus: Int? = null,
    @SerializedName("label") val label: String? = null,
)
