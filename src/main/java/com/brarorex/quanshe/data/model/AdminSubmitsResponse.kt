/*
 * Decodes a submissions reply: an ok flag, the AdminSubmitItem list and the n_pending count, each
 * nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AdminSubmitsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<AdminSubmitItem>? = null,
    @SerializedName("n_pending") val nPending: Int? = null,
)
