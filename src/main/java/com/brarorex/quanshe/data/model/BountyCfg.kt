/*
 * Gson model of bounty configuration, mapping snake_case JSON keys onto camelCase properties
 * through SerializedName.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so partial or empty JSON still deserializes; readers must
 * null-check each limit before using it.
 */
data class BountyCfg(
    @SerializedName("min") val min: Int? = null,
    @SerializedName("max") val max: Int? = null,
    @SerializedName("fee_desc") val feeDesc: String? = null,
    @SerializedName("deliver_hours") val deliverHours: Int? = null,
    @SerializedName("accept_hours") val acceptHours: Int? = null,
    @SerializedName("max_taking") val maxTaking: Int? = null,
    @SerializedName("break_ban") val breakBan: Int? = null,
    @SerializedName("withdraw_fee") val withdrawFee: Double? = null,
    @SerializedName("withdraw_min") val withdrawMin: Int? = null,
    @SerializedName("channels") val channels: List<BountyChannel>? = null
)
