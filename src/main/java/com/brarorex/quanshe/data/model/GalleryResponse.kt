package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * items is null, not an empty list, when the key is absent.
 */
data class GalleryResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<GalleryItem>? = null,
)
