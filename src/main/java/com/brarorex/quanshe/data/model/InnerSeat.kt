/*
 * Gson-mapped seat entry; every field is nullable and stays null when its key is absent from the
 * JSON.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InnerSeat(
    @SerializedName("no") val no: Int? = null,
    @SerializedName("seat") val seat: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("score") val score: Int? = null,
    @SerializedName("seated") val seated: Boolean? = null,
)
