/*
 * Gson maps name, need and gap here; any field absent from the JSON stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class CharmNext(
    @SerializedName("name") val name: String? = null,
    @SerializedName("need") val need: Int? = null,
    @SerializedName("gap") val gap: Int? = null,
)
