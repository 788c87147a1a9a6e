package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 领域原帖评论。
 */
data class DomainComment(
  @SerializedName("id") val id: String? = null,
  @SerializedName("by") val by: String? = null,
  @SerializedName("text") val text: String? = null,
  @SerializedName("ts") val ts: Long? = null
)
