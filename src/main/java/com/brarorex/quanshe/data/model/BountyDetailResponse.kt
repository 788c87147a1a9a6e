/*
 * Gson maps this single-bounty response body onto the class, and every field defaults to null, so
 * any JSON key that is absent stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BountyDetailResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("bounty") val bounty: Bounty? = null,
    @SerializedName("me") val me: String? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("detail") val detail: String? = null,
)
