/*
 * Gson reply for the follow relation with one user: a state string, nullable mutual and
 * per-direction follow flags, and ok.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FriendStateResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("mutual") val mutual: Boolean? = null,
    @SerializedName("i_follow") val iFollow: Boolean? = null,
    @SerializedName("he_follow") val heFollow: Boolean? = null
)
