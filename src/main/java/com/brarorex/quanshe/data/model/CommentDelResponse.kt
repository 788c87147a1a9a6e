/*
 * Gson reads the ok flag and n_comments count here; missing keys stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class CommentDelResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("n_comments") val nComments: Int? = null,
)
