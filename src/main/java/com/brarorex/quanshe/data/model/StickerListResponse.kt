/*
 * Wraps a sticker list reply, and since every parameter has a default, a missing stickers key
 * leaves an empty list.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class StickerListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("stickers") val stickers: List<StickerItem> = emptyList()
)
