/*
 * Describes one withdrawal record read from JSON by Gson; every field is nullable and defaults to
 * null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Amount and fee are kept as separate Int fields as sent, and nothing here derives one from the
 * other.
 */
data class WithdrawRec(
    @SerializedName("id") val id: String? = null,
    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("fee") val fee: Int? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("account") val account: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("created_at") val createdAt: Long? = null
)
