/*
 * Gson maps one media entry, a url and a kind string.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class MediaItem(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("kind")
    val kind: String? = null
)
