/*
 * Gson model of a join reply, where joined and pending are separate nullable flags, plus optional
 * welcome text.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainJoinResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("joined") val joined: Boolean? = null,
    @SerializedName("pending") val pending: Boolean? = null,
    @SerializedName("welcome") val welcome: String? = null
)
