/*
 * Wraps a Gson-parsed list of DogTag items with an ok flag.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DogTagsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<DogTag>? = null
)
