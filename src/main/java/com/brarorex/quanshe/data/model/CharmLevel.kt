/*
 * Holds a charm level's name and index plus a nested CharmNext object, all of them nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class CharmLevel(
    @SerializedName("name") val name: String? = null,
    @SerializedName("index") val index: Int? = null,
    @SerializedName("next") val next: CharmNext? = null
)
