/*
 * Plan list reply; ok and plans stay null when their keys are absent.
 */
package com.brarorex.quanshe.ui.wallet

data class MemberPlansResp(val ok: Boolean? = null, val plans: List<MemberPlan>? = null)
