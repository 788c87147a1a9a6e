/*
 * Gson-mapped bounty feed that carries the listed bounties plus hall state and the caller's
 * account figures; absent keys leave their fields null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin reserves break, so the "break" key is mapped onto breakCount through SerializedName;
 * hallCounts keeps whatever string keys the JSON object sends.
 */
data class BountyFeedResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("list") val list: List<Bounty>? = null,
    @SerializedName("hall_state") val hallState: String? = null,
    @SerializedName("hall_counts") val hallCounts: Map<String, Int>? = null,
    @SerializedName("me") val me: String? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("recharge_left") val rechargeLeft: Int? = null,
    @SerializedName("break") val breakCount: Int? = null,
    @SerializedName("fee_pool") val feePool: Int? = null,
    @SerializedName("cfg") val cfg: BountyCfg? = null,
    @SerializedName("detail") val detail: String? = null,
) {
    /** 同 breakCount */
    val breaks: Int? get() = breakCount
}
