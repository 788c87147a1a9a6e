/*
 * Gson reply carrying a list of FollowItem entries plus the which string sent with them.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FollowListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("which") val which: String? = null,
    @SerializedName("list") val list: List<FollowItem>? = null
)
