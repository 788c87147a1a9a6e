/*
 * Maps one submission from JSON via Gson, binding each property to its key with @SerializedName.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable with null defaults, so absent keys read as null; ts is a Double,
 * unlike the Long ts of the album models.
 */
data class AdminSubmitItem(
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("board") val board: String? = null,
    @SerializedName("board_name") val boardName: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("files") val files: List<SubmitFile>? = null,
    @SerializedName("named") val named: Boolean? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("mine") val mine: Boolean? = null,
)
