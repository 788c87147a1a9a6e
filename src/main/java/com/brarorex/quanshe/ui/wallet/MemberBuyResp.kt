/*
 * Member purchase reply; ok, msg and price each stay null when missing.
 */
package com.brarorex.quanshe.ui.wallet

data class MemberBuyResp(val ok: Boolean? = null, val msg: String? = null, val price: Int? = null)
