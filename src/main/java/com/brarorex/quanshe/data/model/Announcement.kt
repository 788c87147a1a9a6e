/*
 * Holds one announcement as Gson reads it from JSON by serialized name; every field is an optional
 * string that defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class Announcement(
    @SerializedName("id") val id: String? = null,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("accent") val accent: String? = null,
    @SerializedName("post_id") val postId: String? = null,
)
