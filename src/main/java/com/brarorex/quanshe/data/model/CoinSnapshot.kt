package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 钱包聚合快照。 */
data class CoinSnapshot(
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("coin_recharge") val coinRecharge: Int? = null,
    @SerializedName("coin_system") val coinSystem: Int? = null,
    @SerializedName("withdrawable") val withdrawable: Int? = null,
    @SerializedName("labels") val labels: Map<String, String>? = null,
)
