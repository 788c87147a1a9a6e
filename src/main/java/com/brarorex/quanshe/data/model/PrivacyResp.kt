/*
 * Holds a privacy response parsed by Gson: an ok flag, an update string, and HTML text.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PrivacyResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("updated") val updated: String? = null,
    @SerializedName("html") val html: String? = null
)
