/*
 * Pairs an ok flag with one post; either is null when absent from the JSON.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainPostResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("post") val post: DomainPost? = null,
)
