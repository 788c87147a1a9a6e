/*
 * Gson reply giving follow state: a following flag plus followers and following_n counts, the
 * latter bound to a key separate from the boolean following.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FollowStateResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("following") val following: Boolean? = null,
    @SerializedName("followers") val followers: Int? = null,
    @SerializedName("following_n") val followingN: Int? = null
)
