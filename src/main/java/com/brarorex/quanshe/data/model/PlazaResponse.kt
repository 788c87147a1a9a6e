/*
 * Gson-read plaza reply: an ok flag and a nullable list of Post items.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PlazaResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<Post>? = null
)
