/*
 * Gson model of a like reply: ok flag, liked state and count, all nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainLikeResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("count") val count: Int? = null
)
