/*
 * Gson maps the reply to opening a flash item onto these properties, using each SerializedName
 * key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so any key missing from the JSON leaves its property null.
 */
data class FlashOpenResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("left") val left: Double? = null,
    @SerializedName("budget") val budget: Double? = null,
    @SerializedName("idx") val idx: Int? = null,
    @SerializedName("flash") val flash: Boolean? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("destroyed") val destroyed: Boolean? = null,
)
