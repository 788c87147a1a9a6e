/*
 * Gson-parsed DomainComment list; keys the JSON omits leave ok and comments null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainCommentsResp(
  @SerializedName("ok") val ok: Boolean? = null,
  @SerializedName("comments") val comments: List<DomainComment>? = null
)
