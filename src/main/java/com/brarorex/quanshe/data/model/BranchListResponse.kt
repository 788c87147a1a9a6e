/*
 * Wraps a branch list reply: a nullable ok flag plus a nullable list of BranchItem entries.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BranchListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<BranchItem>? = null,
)
