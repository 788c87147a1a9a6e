/*
 * Gson-decoded reply carrying a success flag and two integers; absent keys stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class QuestClaimResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("reward") val reward: Int? = null,
    @SerializedName("balance") val balance: Int? = null
)
