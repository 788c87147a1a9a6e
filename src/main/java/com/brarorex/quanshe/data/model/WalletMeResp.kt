/*
 * Unannotated, so Gson matches JSON keys to property names verbatim.
 */
package com.brarorex.quanshe.data.model

data class WalletMeResp(
    val ok: Boolean? = null,
    val balance: WalletBalance? = null,
    val ratio: Int? = null,
    val note: String? = null,
)
