/*
 * Gson reads this two-field JSON record, and either key may be absent, leaving null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SpaceBadge(
    @SerializedName("k") val k: String? = null,
    @SerializedName("t") val t: String? = null
)
