/*
 * Gson fills this class from an album JSON reply by the serialized names; each field is nullable
 * and defaults to null, so any key the reply omits reads as null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AlbumResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<AlbumItem>? = null,
    @SerializedName("albums") val albums: List<AlbumGroup>? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("self") val self: Boolean? = null,
    @SerializedName("aid") val aid: String? = null,
    @SerializedName("unlocked") val unlocked: Boolean? = null,
    @SerializedName("circle_locked") val circleLocked: Int? = null,
)
