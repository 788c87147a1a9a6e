/*
 * Wraps the withdrawal info reply, nesting the WithdrawRec list and WithdrawCfg so Gson fills the
 * whole tree in one parse.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class WithdrawInfoResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("list") val list: List<WithdrawRec>? = null,
    @SerializedName("cfg") val cfg: WithdrawCfg? = null,
    @SerializedName("detail") val detail: String? = null
)
