/*
 * Maps a favorites reply to an ok flag and a list of Echo items, both of which may be null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FavoritesResponse(
    @SerializedName("ok")    val ok: Boolean? = null,
    @SerializedName("items") val items: List<Echo>? = null
)
