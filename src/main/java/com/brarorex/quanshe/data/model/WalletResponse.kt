/*
 * Gathers the wallet reply's coins, ledger, member state, recharge settings and plans as nested
 * models, each null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The usage map keeps its string keys and string lists untyped.
 */
data class WalletResponse(
    @SerializedName("ok")           val ok: Boolean? = null,
    @SerializedName("coins")        val coins: CoinSnapshot? = null,
    @SerializedName("usage")        val usage: Map<String, List<String>>? = null,
    @SerializedName("ledger")       val ledger: List<LedgerItem>? = null,
    @SerializedName("member")       val member: MemberState? = null,
    @SerializedName("recharge")     val recharge: WalletRecharge? = null,
    @SerializedName("member_plans") val memberPlans: List<MemberPlan>? = null,
)
