/*
 * List reply whose contracts key Gson parses into DomainPost items.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainContractsResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("contracts") val contracts: List<DomainPost>? = null,
)
