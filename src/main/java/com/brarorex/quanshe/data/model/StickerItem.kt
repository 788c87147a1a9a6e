/*
 * Holds one sticker entry from JSON, where url, ts and name are each null when missing.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class StickerItem(
    @SerializedName("url") val url: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("name") val name: String? = null
)
