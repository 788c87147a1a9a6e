/*
 * Gson maps the ok, total and detail keys, and each field stays null when its key is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class OkResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("detail") val detail: String? = null,
)
