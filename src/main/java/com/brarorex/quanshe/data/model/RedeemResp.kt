/*
 * Gson-decoded redeem result; only balance_after is renamed, and the other keys match the property
 * names under Gson's default naming.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RedeemResp(
  val ok: Boolean? = null,
  val code: String? = null,
  val amount: Int? = null,
  val currency: String? = null,
  @SerializedName("balance_after") val balanceAfter: Int? = null,
  val msg: String? = null
)
