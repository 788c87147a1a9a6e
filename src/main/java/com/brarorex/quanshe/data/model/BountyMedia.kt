/*
 * Gson-mapped media attachment of a bounty, with its URL, a kind string and a nullable locked
 * flag.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BountyMedia(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("locked") val locked: Boolean? = null,
)
