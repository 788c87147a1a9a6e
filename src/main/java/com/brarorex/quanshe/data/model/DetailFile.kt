/*
 * Holds one file entry that Gson maps from JSON keys; every property is nullable, and an absent
 * key stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Snake_case keys such as flash_left and circle_locked map to camelCase properties; flashLeft is
 * parsed as a Double, while idx and dur are Int.
 */
data class DetailFile(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("idx") val idx: Int? = null,
    @SerializedName("flash") val flash: Boolean? = null,
    @SerializedName("flash_left") val flashLeft: Double? = null,
    @SerializedName("blur") val blur: String? = null,
    @SerializedName("burn_mode") val burnMode: String? = null,
    @SerializedName("circle") val circle: Boolean? = null,
    @SerializedName("circle_locked") val circleLocked: Boolean? = null,
    @SerializedName("dur") val dur: Int? = null,
)
