/*
 * Gson maps a video status reply onto these fields. Each field is nullable with a null default, so
 * a key missing from the JSON stays null instead of failing.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class VideoStatusResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("progress") val progress: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("err") val err: String? = null
)
