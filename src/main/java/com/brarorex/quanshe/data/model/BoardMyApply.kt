/*
 * Holds one record that Gson reads from the JSON keys aid, status, ts, note and reason; any absent
 * key leaves its field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BoardMyApply(
    @SerializedName("aid")    val aid: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("ts")     val ts: Double? = null,
    @SerializedName("note")   val note: String? = null,
    @SerializedName("reason") val reason: String? = null
)
