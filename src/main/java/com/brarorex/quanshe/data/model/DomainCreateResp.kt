/*
 * Creation reply holding an ok flag, the resulting domain summary and a detail string.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainCreateResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("domain") val domain: DomainSummary? = null,
    @SerializedName("detail") val detail: String? = null,
)
