/*
 * Home reply with a domain summary plus gate and pending flags; as nullable Booleans, null is a
 * separate case from false.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainHomeResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("domain") val domain: DomainSummary? = null,
    @SerializedName("gate") val gate: Boolean? = null,
    @SerializedName("pending") val pending: Boolean? = null,
)
