/*
 * Holds one question decoded by Gson, whose weights map string keys to Int values; absent fields
 * stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SmQuestion(
    @SerializedName("id") val id: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("weights") val weights: Map<String, Int>? = null,
)
