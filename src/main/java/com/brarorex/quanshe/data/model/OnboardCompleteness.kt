/*
 * Gson maps the done and total counts and a list of missing strings, all nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class OnboardCompleteness(
    @SerializedName("done") val done: Int? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("missing") val missing: List<String>? = null,
)
