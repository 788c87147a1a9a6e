/*
 * Decodes the reply to an album operation via Gson; every field is nullable, so keys the reply
 * omits read as null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AlbumOpResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("album") val album: String? = null,
    @SerializedName("star") val star: Boolean? = null,
    @SerializedName("moved") val moved: Int? = null,
)
