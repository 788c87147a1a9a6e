/*
 * Gson-mapped reply with a success flag, one channel and its posts, each null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainPostsResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("channel") val channel: DomainChannel? = null,
    @SerializedName("posts") val posts: List<DomainPost>? = null
)
