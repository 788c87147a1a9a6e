/*
 * Gson target for a reply about a single contract: an ok flag, an optional reward, taker and
 * refund, and the nested contract, each null when its key is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainContractResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("reward") val reward: Int? = null,
    @SerializedName("taker") val taker: String? = null,
    @SerializedName("refund") val refund: Int? = null,
    @SerializedName("contract") val contract: DomainContract? = null,
)
