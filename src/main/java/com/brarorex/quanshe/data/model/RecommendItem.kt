/*
 * Gson-mapped record for one list entry; @SerializedName binds each property to its JSON key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so keys absent from the payload decode as null.
 */
data class RecommendItem(
  @SerializedName("nick") val nick: String? = null,
  @SerializedName("anon") val anon: String? = null,
  @SerializedName("disposal") val disposal: String? = null,
  @SerializedName("avatar") val avatar: String? = null,
  @SerializedName("completed") val completed: Int? = null,
  @SerializedName("member") val member: Boolean? = null,
  @SerializedName("dist") val dist: Int? = null
)
