/*
 * Gson-read reply to a paid unlock, carrying the paid flag and price; any missing key leaves its
 * field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PaidUnlockResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("paid") val paid: Boolean? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("detail") val detail: String? = null,
) {
    /**
     * Uses the same fallback as the refund reply: a non-blank msg, then a non-blank detail,
     * otherwise null.
     */
    val tip: String?
        get() = msg?.takeIf { it.isNotBlank() } ?: detail?.takeIf { it.isNotBlank() }
}
