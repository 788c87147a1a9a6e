/*
 * Gson-mapped record in which the snake_case key penalty_id is bound to the camelCase property
 * penaltyId.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * ts is a Long, so large numeric values fit; absent keys leave fields null.
 */
data class RepAppeal(
  @SerializedName("id") val id: String? = null,
  @SerializedName("penalty_id") val penaltyId: String? = null,
  @SerializedName("reason") val reason: String? = null,
  @SerializedName("ts") val ts: Long? = null,
  @SerializedName("status") val status: String? = null,
  @SerializedName("note") val note: String? = null
)
