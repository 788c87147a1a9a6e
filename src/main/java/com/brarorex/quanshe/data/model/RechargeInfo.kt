/*
 * Gson-parsed recharge settings, nesting lists of PayQr and RechargeTier entries and a ProofCfg
 * object.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the JSON stays null and callers must
 * null-check each one.
 */
data class RechargeInfo(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("qr") val qr: String? = null,
    @SerializedName("rate") val rate: Int? = null,
    @SerializedName("coin_name") val coinName: String? = null,
    @SerializedName("qrs") val qrs: List<PayQr>? = null,
    @SerializedName("tiers") val tiers: List<RechargeTier>? = null,
    @SerializedName("my_gcode") val myGcode: String? = null,
    @SerializedName("auto_limit") val autoLimit: Int? = null,
    @SerializedName("proof_cfg") val proofCfg: ProofCfg? = null,
    @SerializedName("wechat") val wechat: String? = null,
)
