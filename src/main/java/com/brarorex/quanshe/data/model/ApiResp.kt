/*
 * Holds a generic reply's ok flag and two message texts.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class ApiResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("msg") val msg: String? = null,
) {
    /**
     * Prefers a non-blank msg, then a non-blank detail; if both are blank or missing, the tip is
     * null.
     */
    val tip: String?
        get() = msg?.takeIf { it.isNotBlank() } ?: detail?.takeIf { it.isNotBlank() }
}
