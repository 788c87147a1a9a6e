/*
 * Gson model for a DM list reply; the thread array is read from either the "list" or the "threads"
 * key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so a key missing from the JSON leaves its field null.
 */
data class DmListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("list", alternate = ["threads"]) val threads: List<DmThread>? = null
)
