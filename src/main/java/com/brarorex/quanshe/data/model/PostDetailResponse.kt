/*
 * Gson-read reply for one post: a DetailPost along with a gone flag and a reason string, each null
 * when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PostDetailResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("post") val post: DetailPost? = null,
    @SerializedName("gone") val gone: Boolean? = null,
    @SerializedName("reason") val reason: String? = null
)
