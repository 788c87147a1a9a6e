/*
 * Cash feed response whose nullable fields stay null when keys are absent.
 */
package com.brarorex.quanshe.ui.wallet

data class CashFeedResp(
    val ok: Boolean? = null,
    val items: List<CashBounty>? = null,
    val notice: String? = null
)
