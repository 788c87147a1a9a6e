/*
 * Gson reads two integer balances; a missing key leaves zero.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class WalletBalance(
    @SerializedName("recharge") val recharge: Int = 0,
    @SerializedName("system")   val system: Int   = 0,
)
