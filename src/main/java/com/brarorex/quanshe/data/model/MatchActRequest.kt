/*
 * Gson request body whose to and note fields default to empty strings.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class MatchActRequest(
    @SerializedName("to") val to: String = "",
    @SerializedName("note") val note: String = "",
)
