/*
 * Gson-mapped record; @SerializedName binds the snake_case keys need_credit and need_behavior to
 * camelCase properties.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both need values decode as Int? and stay null when their keys are absent.
 */
data class RepLimit(
  @SerializedName("scene") val scene: String? = null,
  @SerializedName("label") val label: String? = null,
  @SerializedName("need_credit") val needCredit: Int? = null,
  @SerializedName("need_behavior") val needBehavior: Int? = null,
  @SerializedName("deny") val deny: String? = null
)
