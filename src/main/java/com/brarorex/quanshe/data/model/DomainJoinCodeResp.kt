/*
 * Gson model of a join-code reply: an ok flag plus one DomainSummary.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainJoinCodeResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("domain") val domain: DomainSummary? = null
)
