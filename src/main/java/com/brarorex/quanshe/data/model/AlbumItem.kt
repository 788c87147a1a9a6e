/*
 * Maps one album entry from JSON via Gson; every field, including its flags, may be null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The flags are Boolean?, so null has to be handled apart from false.
 */
data class AlbumItem(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("wall") val wall: Boolean? = null,
    @SerializedName("circle") val circle: Boolean? = null,
    @SerializedName("star") val star: Boolean? = null,
    @SerializedName("album") val album: String? = null,
)
