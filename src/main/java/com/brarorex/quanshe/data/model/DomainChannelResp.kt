/*
 * Wraps one Gson-parsed DomainChannel; keys absent from the JSON leave fields null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainChannelResp(
  @SerializedName("ok") val ok: Boolean? = null,
  @SerializedName("channel") val channel: DomainChannel? = null
)
