/*
 * Reply with text, an image list, a video string and an integer burnSec; each field is null when
 * its key is missing.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainFlashResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("video") val video: String? = null,
    @SerializedName("burnSec") val burnSec: Int? = null,
)
