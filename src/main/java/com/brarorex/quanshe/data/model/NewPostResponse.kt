/*
 * Gson maps the ok flag, the detail string and a DetailPost; absent keys stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class NewPostResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("post") val post: DetailPost? = null,
)
