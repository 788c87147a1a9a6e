/*
 * Holds one submitted entry as Gson reads it, carrying id, board, text, attached SubmitFile
 * records, status and note.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key created_at maps to createdAt, and since every field defaults to null, partial
 * objects still decode.
 */
data class SubmitItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("board") val board: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("files") val files: List<SubmitFile>? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
