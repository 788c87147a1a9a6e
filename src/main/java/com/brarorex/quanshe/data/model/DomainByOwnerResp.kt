/*
 * Gson fills this reply object from the JSON keys named in each SerializedName annotation.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing ok reads as false, unlike the other responses, where it defaults to null.
 */
data class DomainByOwnerResp(
  @SerializedName("ok") val ok: Boolean = false,
  @SerializedName("did") val did: String? = null,
  @SerializedName("reason") val reason: String? = null,
  @SerializedName("owner") val owner: String? = null,
  @SerializedName("canEnter") val canEnter: Boolean? = null
)
