/*
 * Maps one album group from JSON via Gson; every field is nullable, so missing keys give null, and
 * ts decodes as a Long.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AlbumGroup(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("ts") val ts: Long? = null,
)
