/*
 * Gson-parsed DomainChannel list; a missing channels key gives null, not an empty list.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainChannelsResp(
  @SerializedName("ok") val ok: Boolean? = null,
  @SerializedName("channels") val channels: List<DomainChannel>? = null
)
