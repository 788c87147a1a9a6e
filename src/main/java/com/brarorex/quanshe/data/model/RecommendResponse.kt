/*
 * Top-level Gson shape wrapping RecommendItem entries; a missing key, list included, decodes as
 * null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RecommendResponse(
  @SerializedName("ok") val ok: Boolean? = null,
  @SerializedName("list") val list: List<RecommendItem>? = null,
  @SerializedName("geo") val geo: Boolean? = null
)
