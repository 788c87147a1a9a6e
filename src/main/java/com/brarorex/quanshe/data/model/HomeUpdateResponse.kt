/*
 * Gson-mapped reply to a home update carrying cover and signature; each field defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class HomeUpdateResponse(
    @SerializedName("ok")        val ok: Boolean? = null,
    @SerializedName("cover")     val cover: String? = null,
    @SerializedName("signature") val signature: String? = null
)
